/*
 * Drives a Bluetooth card-payment terminal through one shared singleton. Entry calls such as
 * consume, balanceInquiry or the pre-authorisation calls check their input, store request data in
 * AppState and connect; the Bluetooth callback onStateChange then starts a TransactionThread. That
 * thread checks the network, asks the server whether the device is bound and current, reads the
 * card, takes the PIN and sends the online request, then reports through the TransactionCallback.
 * Device results arrive through the MPOSListener callbacks, which only record event codes and data
 * in fields that the blocking steps read right after each device call returns. auth must run
 * first, since it creates the device controller and sets authed.
 */
package com.fenvetix.mpos.sdk.transaction;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.regex.Pattern;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

import com.dralero.cpmpos.MPOSController;
import com.dralero.cpmpos.MPOSListener;
import com.dralero.cpmpos.MPOSVersion;
import com.dralero.exception.DeviceException;
import com.dralero.mpos.bluetooth.BluetoothController;
import com.dralero.mpos.bluetooth.BluetoothSocketManager;
import com.dralero.mpos.util.HexUtil;
import com.dralero.mpos.util.LogUtil;
import com.dralero.mpos.util.TlvUtil;
import com.fenvetix.mpos.exception.BusinessException;
import com.fenvetix.mpos.model.TerminalInfo;
import com.fenvetix.mpos.sdk.connect.DeviceRequests;
import com.fenvetix.mpos.sdk.connect.HttpUtil;
import com.fenvetix.mpos.sdk.connect.MposTradeRequests;
import com.fenvetix.mpos.sdk.util.AppState;
import com.fenvetix.mpos.sdk.util.ContextHolder;
import com.fenvetix.mpos.sdk.util.LocationUtil;
import com.fenvetix.mpos.sdk.util.PhoneUtil;
import com.fenvetix.mpos.sdk.util.UuidUtil;

/**
 * 交易管理类
 */
public class TransactionManager implements MPOSListener, BluetoothController.StateListener{
    /**
     * Values reported through callback.stateChange. onStateChange and the entry calls also use the
     * bare numbers 8, 15 and 17, which have no constant here, so a new value must avoid those
     * three.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_SWIPER = 1;
    public static final int STATE_PIN_INPUTE = 2;
    public static final int STATE_DEVICE_CONNECTING = 3;//蓝牙配对连接
    public static final int STATE_PBOC = 4;
    public static final int STATE_SECOND_PBOC = 5;//IC卡二次授权
    public static final int STATE_NET_CONNECTING = 6;//联网中
    public static final int STATE_WAITFOR_ACTIVE = 7;//待激活
    public static final int STATE_WAITFOR_UPDATE = 11;//等待固件更新
    public static final int STATE_UPDATE_SUCCESS = 10;//固件更新成功
    public static final int STATE_ACTIVE_SUCCESS = 14;//激活成功
    public static final int STATE_SUCCESS = 9;//交易成功
    public static final int STATE_PRINT_SUCCESS = 16;//打印成功
    public static final int STATE_AUTH_SUCCESS = 12;//认证成功
    public static final int STATE_DEACTIVE_SUCCESS = 13;//解绑成功
    public static final int STATE_DEVICE_CHECK = 18;//检查设备合法

    public static final int STATE_WAITFOR_CHECK_UPDATE = 19;//等待检查固件更新

    /**
     * Codes passed as the first argument of callback.onError. A BusinessException can carry one of
     * these or a server code, and dispatchError forwards either one unchanged.
     */
    public static final String ERROR_PARAM = "01";//传入参数错误
    public static final String ERROR_SWIPER_CANCLE = "02";//刷卡取消
    public static final String ERROR_READICCARD_FAIL = "03";//读IC卡失败
    public static final String ERROR_PIN_CANCLE = "04";//输密取消
    public static final String ERROR_ICCARD_REFUSE = "05";//交易被IC卡拒绝
    public static final String ERROR_NETWORK = "06";//网络异常
    public static final String ERROR_TERMINAL_FAIL = "07";//终端执行失败
    public static final String ERROR_AUTH_FAIL = "08";//认证失败
    public static final String ERROR_ACTIVEREQUEST_FAIL = "09";//激活申请失败->设备未绑定
    public static final String ERROR_UPDATE_FAIL = "10";//更新失败
    public static final String ERROR_DEACTIVE_FAIL = "11";//解绑失败
    public static final String ERROR_INTETNET_UNAVAILABLE = "12";//网络不可用
    public static final String ERROR_ACTIVE_CANCLE = "13";//设备激活取消
    public static final String ERROR_OTHER = "14";//其它错误
    public static final String ERROR_BT_UNAVAILABLE = "15";//蓝牙无法连接


    /**
     * Shared by all callers. detectDeviceType sets 1 when the firmware version contains CTP and 0
     * otherwise, and the print branch of onStateChange refuses to print when it is 0.
     */
    private static int deviceType = 0;                         //0:821  1:821P
    /**
     * opType values. They are final fields with constant initialisers, which is what lets
     * doTransaction and swipeCard use them as case labels even though they are instance fields.
     */
    public final int CONSUME = 1;
    public final int CONSUMEREVOCATION = 2;
    public final int BALANCEINQUIRY = 3;
    public final int PREAUTH = 4;
    public final int PREAUTHDONE = 5;
    public final int PREAUTHCANCEL = 6;
    public final int PREAUTHDONECANCEL = 7;

    /**
     * Eagerly created singleton. connectDevice passes this same instance as the Bluetooth
     * listener, so connection events land on the object that getInstance hands out.
     */
    private static TransactionManager instance = new TransactionManager();
    /**
     * Created in auth with this manager as its listener and shared statically. Every device call
     * below needs auth to have run first, or it is null.
     */
    static MPOSController posDevice;
    int opType = 0;
    private byte[] amountBytes = null;
    /**
     * Event codes written by the listener callbacks and read by the transaction thread right after
     * the matching blocking device call. resetState zeroes them so that a code from an earlier
     * transaction is never read again.
     */
    private int swipeEvent = 0;
    private int pinEvent = 0;
    private int pbocEvent = 0;
    private int secondPbocEvent = 0;
    /**
     * icTlvData and cusMac come from onStartPbocReslut and are read by parseIcData;
     * secondPbocResult comes from onSecondPbocReslut and is parsed by doSecondPboc.
     */
    private byte[] icTlvData = null;
    private byte[] cusMac = null;
    private byte[] secondPbocResult = null;

    MPOSVersion mposVersion = null;

    Context context;
    TransactionCallback callback;
    TransactionParam param;
    TerminalInfo termInfo = new TerminalInfo();
    /**
     * Phase flag shared by entry calls, worker threads and callbacks. Only STATE_IDLE lets a new
     * transaction start, and onStateChange reads it to decide what a fresh connection starts.
     */
    int state = STATE_IDLE;
    /**
     * authed gates the public operations, and dispatchError clears it on the U00010 session error.
     * The activation wait loop polls authValid and the firmware wait loops poll updateOk;
     * resetState sets both back to true.
     */
    boolean authed = false;
    boolean authValid = true;
    boolean updateOk = true;

    String tag = "tuf";
    /**
     * Set to null at the start of the firmware step in checkDeviceActive, and to the server
     * download URL only when a terminal-side update is chosen.
     */
    String firmwareUrl = "";

    /**
     * showAmount asks a balance inquiry to also show the result on the terminal. terminalShowing
     * stays true for the two seconds that showOnTerminal sleeps, and balanceInquiry uses it to cut
     * that display short.
     */
    private boolean showAmount = false;
    private boolean terminalShowing = false;


    /**
     * Stored by terminalActivateRequest before it connects or starts the activation thread.
     */
    String activeMerchantName;
    String activeBranchName;
    String activeMobile;

    /**
     * Stored by deviceDeactive before it connects or starts the deactivation thread.
     */
    String deactiveMerchantName;
    String deactiveBranchName;
    String deactiveMobile;
    /**
     * Address from the last connecting call. TimeoutThread compares it with the bonded devices to
     * choose how long to wait, and terminalActivateConfirm reconnects to it.
     */
    String btAddress;

    /**
     * Set by cancleActive, polled by the activation wait loop in checkDeviceActive and cleared by
     * resetState.
     */
    private boolean activeCancelled;
    /**
     * Non-null while a transaction thread owns the flow. Entry calls only start work when it is
     * null, and the thread clears it itself when it finishes or fails.
     */
    private TransactionThread transThread;
    TimeoutThread timeoutThread;
    /**
     * Label of the current operation. getTransFlag maps it to the PBOC flag, and swipeCard
     * compares it and sends its GBK bytes to the terminal.
     */
    private String transType;
    private String transCode;
    private Bitmap signature;

    /**
     * Stored by print together with signature. filePath names a file that release deletes.
     */
    int printType = 0;
    String filePath;

    /**
     * Set through setUpdateStatus. When true, checkDeviceActive takes the server-driven firmware
     * branch; when false, it waits for checkUpdateTerminal.
     */
    private boolean updateNeeded = false;
    //标示是否进行升级
    private boolean updatePending = false;

    /*****************************************************************************
     * private functions
     ***********************************************************************************/
    public boolean isNumeric(String str){
        // Matches ASCII digits only. Because of the star an empty string also returns true, and a
        // null argument throws from the matcher; callers that need a non-empty value check that
        // first.
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }

    /**
     * 检测设备类型
     */
    private void detectDeviceType(MPOSVersion mposVersion){
        try{
            LogUtil.d("===设备类型获取===");
            // A version containing CTP selects type 1 and any other version selects 0. A failure
            // such as a null version leaves the previous type in place, because the exception is
            // only printed.
            String version = mposVersion.getSoftwareVer();
            if(version.contains("CTP")){
                LogUtil.d("设备类型：821P");
                TransactionManager.setCurDeviceType(1);
            }else {
                LogUtil.d("设备类型：821");
                TransactionManager.setCurDeviceType(0);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    private void printBitmap(final Bitmap bitmap){
        // Printing runs on its own thread, so the Bluetooth callback that triggers it returns at
        // once.
        new PrintThread(this, bitmap).start();
    }

    /**
     * 异常处理
     * @param exception 异常
     */
    private void handleError(Exception exception){
        // Every transaction-thread failure passes through here into dispatchError, which also
        // stops Bluetooth.
        dispatchError(exception);
    }

    /**
     * 连接设备
     */
    private void connectDevice(String address){
        // The timer starts before the connect request, so a connection that never reaches state 3
        // is reported as ERROR_BT_UNAVAILABLE by TimeoutThread. Passing this instance routes the
        // outcome to onStateChange.
        startTimer();
        BluetoothController.getInstance().connect(address,instance,true);
    }

    /**
     * 终端显示
     * @param title 上屏
     * @param content 下屏
     */
    private void showOnTerminal(String title,String content) throws Exception {
        // The lower line is offset by half of what is left of 20 bytes, using the platform default
        // charset and integer division. Content of 8 bytes gives (20-8)/2 = 6, and content longer
        // than 20 bytes gives a negative gap.
        int gap = 20 - content.getBytes().length;
        gap = gap/2;
        posDevice.terminalShow(0,title,gap,content,0,"",60);
        try {
            // Holds this object's monitor for two seconds while terminalShowing is true, so
            // balanceInquiry can see that a result is still on screen.
            synchronized (this){
                terminalShowing = true;
                Thread.sleep(2000);
                terminalShowing = false;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }

    /**
     * 处理消费、消费撤销返回结果
     * @param transResult 返回结果
     */
    private void handleConsumeResult(JSONObject transResult) throws Exception{
        // Clears the code that swipeCard set, now that the server has answered.
        transCode = "";

        TransactionInfo info = new TransactionInfo();
        if(transResult.has("tradetime")) {
            info.transTime = transResult.getString("tradetime");
        }

        // Reformats the amount as a value with two decimals after parsing away leading zeros:
        // 000000001234 becomes 1234 and then 12.34, 12 becomes 0.12, and 5 becomes 0.05. The field
        // is required, so a missing or non-numeric value throws.
        String temp = ""+Long.valueOf(transResult.getString("stdtrnsamt"));
        if(temp.length()<3){
            if(temp.length()==1){
                temp = "0.0"+temp;
                info.stdtrnsamt = temp;
            }else{
                if(temp.length()==2){
                    temp = "0."+temp;
                    info.stdtrnsamt = temp;
                }
            }
        }else{
            temp = temp.substring(0, temp.length() - 2) + "." + temp.substring(temp.length() - 2);
            info.stdtrnsamt = temp;
        }
        if(transResult.has("orderid")) {
            info.orderid = transResult.getString("orderid");
        }
        if(transResult.has("stdpriacc")) {
            info.stdpriacc = transResult.getString("stdpriacc");
        }
        if(transResult.has("cardbank")) {
            info.cardbank = transResult.getString("cardbank");
        }
        if(transResult.has("institution")) {
            info.institution = transResult.getString("institution");
        }
        if(transResult.has("stdauthid")) {
            info.stdauthid = transResult.getString("stdauthid");
        }
        if(transResult.has("syspreferno")) {
            info.syspreferno = transResult.getString("syspreferno");
        }
        if(transResult.has("serchno")) {
            info.serchno = transResult.getString("serchno");
        }
        if(transResult.has("batchno")) {
            info.batchno = transResult.getString("batchno");
        }
        if(transResult.has("billno")) {
            info.billno = transResult.getString("billno");
        }
        if(transResult.has("trantype")) {
            info.trantype = transResult.getString("trantype");
        }
        if(transResult.has("carddateout")) {
            info.carddateout = transResult.getString("carddateout");
        }
        if(transResult.has("termsn")) {
            info.termSn = transResult.getString("termsn");
        }

        // trade_eigenvalue is required and throws when absent. addata and arpc are optional; arpc
        // is reset to empty when absent, so doSecondPboc skips the card step if the server sent
        // none.
        AppState.param.trade_eigenvalue = transResult.getString("trade_eigenvalue");
        if(transResult.has("addata")) {
            AppState.param.ad_message = transResult.getString("addata");
        }
        if(transResult.has("arpc")){
            AppState.param.arpc = transResult.getString("arpc");
        }else {
            AppState.param.arpc = "";
        }


        // The parsed result replaces AppState.param.trade, which elecSignature later passes to the
        // signature activity.
        AppState.param.trade = info;
        // Only an IC-card read (entry code 051, set in swipeCard) returns the issuer response to
        // the card before success is reported. A card refusal here throws, so success is never
        // announced.
        if(AppState.param.stdposentc.equals("051")){
            doSecondPboc(false);
        }

        callback.stateChange(STATE_SUCCESS);
        callback.onConsumeSuccess(info);
    }



    /**
     * 网络认证，开启线程，避免阻塞。
     */
    private void prepareAuth(){
        // Without a network no AuthThread starts, and the user receives ERROR_INTETNET_UNAVAILABLE
        // instead.
        if (!HttpUtil.isInternetAvailable(context)) {
            callback.onError(ERROR_INTETNET_UNAVAILABLE, "当前网络不可用！");
        } else {
            // The phone id and a fixed version string are stored in AppState before the auth
            // thread starts, so they are in place when it runs.
            AppState.imei = PhoneUtil.getPhoneId(context);
            AppState.version = "V01.00";
            Thread thread = new AuthThread(this);
            thread.start();
        }
    }

    /**
     * 错误分发
     * @param e 异常
     */
    private void dispatchError(Exception e){
        // b records whether any branch reported the error; if none did, ERROR_OTHER is sent.
        boolean b = false;
        // SocketTimeoutException is a subclass of IOException, so it is tested inside this branch
        // to give the timeout message.
        if(e instanceof JSONException || e instanceof ClientProtocolException || e instanceof IOException){
            if(e instanceof SocketTimeoutException){
                callback.onError(ERROR_NETWORK, "连接服务器超时！");
            }
            else
                callback.onError(ERROR_NETWORK, "网络异常！");
            b = true;
        }
        if(e instanceof BusinessException){
            // For appType 2 the server code U00010 is treated as an expired login. authed and the
            // stored user are cleared, so later calls report ERROR_AUTH_FAIL until auth runs
            // again.
            if(AppState.appType==2) {
                if("U00010".equals(((BusinessException) e).getExceptionCode())){
                    authed = false;
                    AppState.user.reset();
                    callback.onError(ERROR_AUTH_FAIL, "认证超时，请重新认证!");
                }else {
                    callback.onError(((BusinessException) e).getExceptionCode(),((BusinessException) e).getExceptionMsg());
                }
            }
            else {
                callback.onError(((BusinessException) e).getExceptionCode(),((BusinessException) e).getExceptionMsg());
            }
            b = true;
        }
        if(e instanceof DeviceException){
            // The message depends on whether the socket manager has flagged the link as lost.
            if (!BluetoothSocketManager.isBlueLost) {//判断蓝牙是否断开
                callback.onError(ERROR_TERMINAL_FAIL, "终端执行异常,"+e.getMessage());
            }
            else
                callback.onError(ERROR_TERMINAL_FAIL,"蓝牙连接断开！");
            b = true;
        }
        if(!b){
            callback.onError(ERROR_OTHER, "未知错误！");
        }

        // Bluetooth is stopped after every reported error, so the next operation has to reconnect.
        BluetoothController.getInstance().stop();
    }



    /**
     * 开启交易线程
     */
    private void startTransThread(){
        // A fresh thread is created on each call; TransactionThread clears this reference itself
        // when it ends.
        transThread = new TransactionThread();
        transThread.start();
    }

    /**
     * 重置交易状态
     */
    private void resetState(){
        // Clears what one transaction leaves behind, including the event codes the listener
        // writes, and resets the shared trade record. It does not touch authed, callback or
        // transThread.
        state = STATE_IDLE;
        opType = 0;
        amountBytes = null;
        swipeEvent = 0;
        pinEvent = 0;
        pbocEvent = 0;
        secondPbocEvent = 0;
        icTlvData = null;
        cusMac = null;
        secondPbocResult = null;
        mposVersion = null;
        authValid = true;
        updateOk = true;
        activeCancelled = false;
        AppState.param.trade.reset();
    }

    /**
     * 检查设备是否激活，如果未激活，循环查询，直到出现异常，或者激活成功
     */
    private void checkDeviceActive() throws Exception {
        // The device version is read first, because detectDeviceType and the terminal fields sent
        // to the server depend on it.
        mposVersion = posDevice.getMPOSVerion();
        detectDeviceType(mposVersion);
        // model_name is set only for C821 models; for any other model it keeps its earlier value.
        AppState.param.factory_code = "CT";
        if(mposVersion.getMPOSModel().contains("C821")){
            AppState.param.model_name = "01";
        }

        AppState.param.software_version = mposVersion.getSoftwareVer();
        AppState.param.termksn = mposVersion.getCMPOSSN();


        AppState.hardVersion = mposVersion.getHardWarever();

        // The server answer drives the rest of the method: bindstatus, firmware data for termInfo,
        // merchant data and updatecode.
        JSONObject deviceResult = DeviceRequests.isDeviceActive();
        // bindstatus is required. A value of 1 continues, 0 fails with ERROR_ACTIVEREQUEST_FAIL,
        // and any other value waits for activation below.
        String bindstatus = deviceResult.getString("bindstatus");
        if(deviceResult.has("termsn")) {
            AppState.param.trade.termSn = deviceResult.getString("termsn");
        }
        if(deviceResult.has("software_version")) {
            termInfo.TermVersion = deviceResult.getString("software_version");
        }
        if(deviceResult.has("url")) {
            termInfo.TermDownUrl = deviceResult.getString("url");
        }
        if(deviceResult.has("updateflag")) {
            termInfo.TermUpdateType = deviceResult.getString("updateflag");
        }

        if(deviceResult.has("merchantid")) {
            AppState.user.merchantid = deviceResult.getString("merchantid");
        }

        if(deviceResult.has("merchantname")) {
            AppState.user.merchantname = deviceResult.getString("merchantname");
        }

        String updateCode = "";//更新公钥和AID字段
        if(deviceResult.has("updatecode")){
            updateCode = deviceResult.getString("updatecode");
        }

        boolean activated = false;
        if(bindstatus.equals("1")){
            activated = true;
        }
        if(bindstatus.equals("0")){
            throw new BusinessException("设备未绑定！",ERROR_ACTIVEREQUEST_FAIL);
        }
        if(!activated){
            state = STATE_WAITFOR_ACTIVE;
            callback.stateChange(STATE_WAITFOR_ACTIVE);
            // Polls every 200 ms until another thread sets state to STATE_ACTIVE_SUCCESS.
            // cancleActive ends the wait with ERROR_ACTIVE_CANCLE after a 500 ms pause, and it
            // also ends when authValid and authed are both false. The monitor is held for the
            // whole wait.
            synchronized (this){
                while (state!=STATE_ACTIVE_SUCCESS){
                    if(activeCancelled){
                        Thread.sleep(500);
                        throw new BusinessException("设备激活被取消！",ERROR_ACTIVE_CANCLE);
                    }

                    if(!authValid && !authed){
                        throw new BusinessException("认证超时，请重新认证!",TransactionManager.ERROR_AUTH_FAIL);
                    }
                    Thread.sleep(200);
                }
                if(state==STATE_ACTIVE_SUCCESS){
                    Thread.sleep(500);
                }
            }
        }else {
            // For a bound device, updatecode 01 rewrites the public keys, 02 rewrites the AIDs and
            // 04 rewrites both. Any other value, including the empty default, writes nothing.
            if(updateCode.equals("01")){
                updatePublicKeys();
            }else if(updateCode.equals("02")){
                updateAids();
            }else if(updateCode.equals("04")){
                updatePublicKeys();
                updateAids();
            }
        }

        firmwareUrl = null;
        // With updateNeeded set, the server decides. The terminal-update wait runs only for a
        // non-empty server version that differs from the device version with updateflag 2;
        // otherwise no firmware step runs.
        if(updateNeeded){//判断是否需要更新固件,是否在终端上更新
            if(!TextUtils.isEmpty(termInfo.TermVersion) && !mposVersion.getSoftwareVer().equals(termInfo.TermVersion)
                    && "2".equals(termInfo.TermUpdateType)){//版本不同且程序在终端上更新
                firmwareUrl = termInfo.TermDownUrl;
                state = STATE_WAITFOR_UPDATE;
                callback.stateChange(STATE_WAITFOR_UPDATE);
                // Waits in 500 ms steps for STATE_UPDATE_SUCCESS, which onUpdateResult sets at 100
                // percent. A reported failure ends the wait only while authed is true.
                synchronized (this){
                    while (state!=STATE_UPDATE_SUCCESS){
                        if(!updateOk && authed){
                            throw new BusinessException("终端固件升级失败！",ERROR_UPDATE_FAIL);
                        }
                        Thread.sleep(500);
                    }
                }
            }
        }else{
            // Without updateNeeded, the thread announces STATE_WAITFOR_CHECK_UPDATE and waits
            // until checkUpdateTerminal or onUpdateResult sets STATE_UPDATE_SUCCESS. Apart from a
            // failure seen while authed, nothing else in this class ends the loop.
            state = STATE_WAITFOR_CHECK_UPDATE;
            callback.stateChange(STATE_WAITFOR_CHECK_UPDATE);
            synchronized (this){
                while (state!=STATE_UPDATE_SUCCESS){
                    LogUtil.d("manager","升级");
                    if(!updateOk && authed){
                        LogUtil.d("manager","升级失败");
                        throw new BusinessException("终端固件升级失败！",ERROR_UPDATE_FAIL);
                    }
                    Thread.sleep(500);
                }
            }
            // After the wait, a cleared updateOk fails the transaction. A pending update, set by
            // checkUpdateTerminal once it began sending firmware, fails it with a request to
            // finish the upgrade and retry. updatePending is cleared first so the next attempt
            // gets past this point.
            if(!updateOk){
                throw new BusinessException("终端固件升级失败！",ERROR_UPDATE_FAIL);
            }
            if(updatePending){
                updatePending = false;
                throw new BusinessException("请在终端完成固件升级操作，重新交易",ERROR_UPDATE_FAIL);
            }
        }

    }

    final void updatePublicKeys() throws Exception{
        // keydata holds hex entries split on a literal bar, which is escaped because split takes a
        // regex. Mode 1 with no data is sent once, then each entry is written with mode 2; the
        // first rejected entry stops with ERROR_UPDATE_FAIL. Without keydata nothing is sent to
        // the device.
        JSONObject jsonObject = MposTradeRequests.keyUpdateInteract();
        if(jsonObject.has("keydata")) {
            String keyData = jsonObject.getString("keydata");
            String[] pks = keyData.split("\\|");
            posDevice.updateCA(1, null);
            for (int i = 0; i < pks.length; i++) {
                byte[] temp = HexUtil.hexStr2Bytes(pks[i]);
                if (!posDevice.updateCA(2, temp)) {//写公钥
                    throw new BusinessException("公钥更新失败！", ERROR_UPDATE_FAIL);
                }
            }
        }
    }

    final void updateAids() throws Exception{
        // Follows the same pattern as updatePublicKeys, for the AID list in paramdata, using
        // updateAID.
        JSONObject aidupdateResult = MposTradeRequests.aidUpdateInteract();
        if(aidupdateResult.has("paramdata")) {
            String paramData = aidupdateResult.getString("paramdata");
            String[] aids = paramData.split("\\|");
            posDevice.updateAID(1,null);
            for (int i=0;i<aids.length;i++){
                byte[] temp = HexUtil.hexStr2Bytes(aids[i]);
                if(!posDevice.updateAID(2,temp)){
                    throw new BusinessException("AID更新失败！",ERROR_UPDATE_FAIL);
                }
            }
        }

    }

    public static int getCurDeviceType() {
        return deviceType;
    }

    public static void setCurDeviceType(int deviceType) {
        TransactionManager.deviceType = deviceType;
    }

    /**
     * The one shared instance; the constructor is private.
     */
    public static TransactionManager getInstance(){
        return instance;
    }

    private TransactionManager(){

    }

    /**
     * 输密过程
     * @throws Exception 异常
     */
    private void inputPin() throws Exception{
        // Blocks in startInputPIN_DUKPT, during which onInputPinCompleted stores the encrypted PIN
        // and onPinEnterDetected or onTimeout set pinEvent. A value of 2 means cancel and 3 means
        // timeout; any other value, including the reset 0, continues.
        state = STATE_PIN_INPUTE;
        callback.stateChange(STATE_PIN_INPUTE);
        posDevice.startInputPIN_DUKPT(null, 60, 6, 6);
        if(pinEvent == 2){
            throw new BusinessException("取消输密，交易取消!",ERROR_PIN_CANCLE);
        }
        if(pinEvent == 3){
            throw new BusinessException("输密超时!",ERROR_PIN_CANCLE);
        }
    }

    /**
     * 执行联机交易
     */
    private void doTransaction() throws Exception{
        // opType picks the server request. Every branch except balance inquiry shares
        // handleConsumeResult.
        callback.stateChange(STATE_NET_CONNECTING);
        try {
            switch (opType) {
                case CONSUME://消费
                    handleConsumeResult(MposTradeRequests.consumeInteract());
                    break;
                case CONSUMEREVOCATION://消费撤销
                    handleConsumeResult(MposTradeRequests.revocationInteract());
                    break;
                case BALANCEINQUIRY://余额查询
                    JSONObject balanceResult = MposTradeRequests.balanceInquiryInteract();
                    transCode = "";
                    String tradetime = "";
                    if(balanceResult.has("tradetime")) {
                        tradetime = balanceResult.getString("tradetime");
                    }
                    // stdpriacc and balance are required, so a response without them throws;
                    // batchno and billno are copied onto the shared trade record when present.
                    String stdpriacc = balanceResult.getString("stdpriacc");
                    String balance = balanceResult.getString("balance");
                    if(balanceResult.has("batchno")) {
                        AppState.param.trade.batchno = balanceResult.getString("batchno");
                    }
                    if(balanceResult.has("billno")) {
                        AppState.param.trade.billno = balanceResult.getString("billno");
                    }
                    String carddateout = "";
                    if(balanceResult.has("carddateout")) {
                        carddateout = balanceResult.getString("carddateout");
                    }

                    // A D anywhere in the value adds a minus sign.
                    String fh = "";
                    if(balance.contains("D")){
                        fh = fh+"-";
                    }
                    // The first character is dropped and the rest parsed as a number with two
                    // implied decimals. D000000000050 gives 50, then 0.50, then -0.50 with the
                    // sign. A zero value gives -0.00, which is then replaced by 0.00.
                    balance = ""+Long.valueOf(balance.substring(1));
                    if(balance.length()<3){
                        if(balance.length()==1)
                            balance = "0.0"+balance;
                        if(balance.length()==2)
                            balance = "0."+balance;
                    }else {
                        balance = balance.substring(0, balance.length() - 2) + "." + balance.substring(balance.length() - 2);
                    }
                    balance = fh +balance;
                    if(balance.equals("-0.00")){
                        balance = "0.00";
                    }

                    // Balance inquiry always calls the card step, but doSecondPboc skips it unless
                    // the card was read as IC and an arpc arrived.
                    doSecondPboc(false);

                    callback.stateChange(STATE_SUCCESS);
                    callback.onBalanceInquirySuccess(stdpriacc,balance,tradetime,carddateout);

                    // The balance is shown on the terminal only after success is reported. While
                    // the display lasts, terminalShowing is true, and balanceInquiry checks it to
                    // start a new inquiry anyway.
                    if(showAmount){
                        showOnTerminal("当前余额：",balance+"元");
                    }
                    break;
                case PREAUTH:
                    handleConsumeResult(MposTradeRequests.preAuthInteract());
                    break;
                case PREAUTHDONE:
                    handleConsumeResult(MposTradeRequests.preAuthDoneInteract());
                    break;
                case PREAUTHCANCEL:
                    handleConsumeResult(MposTradeRequests.preAuthCancleInteract());
                    break;
                case PREAUTHDONECANCEL:
                    handleConsumeResult(MposTradeRequests.preAuthDoneCancleInteract());
                    break;
            }
        }catch (Exception e){
            // Server codes containing P or T still send the issuer data to the card before the
            // error is rethrown to the thread.
            if(e instanceof BusinessException){
                String code = ((BusinessException) e).getExceptionCode();
                if(code.contains("P") || code.contains("T")){
                    doSecondPboc(true);
                }
            }
            throw e;
        }
    }

    /**
     * Activation and deactivation threads start only when a network is available; the confirm
     * thread relies on terminalActivateConfirm having checked this.
     */
    private void startActivate(){
        if (!HttpUtil.isInternetAvailable(context)) {
            callback.onError(ERROR_INTETNET_UNAVAILABLE, "当前网络不可用！");
        } else {
            Thread thread = new ActivateThread(this);
            thread.start();
        }
    }

    private void startActivateConfirm(){
        Thread thread = new ActivateConfirmThread(this);
        thread.start();
    }

    private void startDeactivate(){
        if (!HttpUtil.isInternetAvailable(context)) {
            callback.onError(ERROR_INTETNET_UNAVAILABLE, "当前网络不可用！");
        } else {
            Thread thread = new DeactivateThread(this);
            thread.start();
        }
    }

    /**
     * 启动蓝牙连接超时计时器
     */
    private void startTimer(){
        // Each call creates a new TimeoutThread and overwrites the field, so only the newest one
        // can be cancelled through it.
        LogUtil.i(this.getClass(),"计时器线程");
        timeoutThread = new TimeoutThread();
        timeoutThread.start();
    }

    /**
     * 刷卡过程
     * @throws Exception 异常
     */
    private void swipeCard() throws Exception{
        state = STATE_SWIPER;
        callback.stateChange(STATE_SWIPER);
        // transCode is picked from opType and goes into the sequence bytes; an unknown opType
        // keeps the previous code.
        switch (opType){
            case CONSUME:
                transCode = "T00002";
                break;
            case CONSUMEREVOCATION:
                transCode = "T00005";
                break;
            case BALANCEINQUIRY:
                transCode = "T00001";
                break;
            case PREAUTH:
                transCode = "T00009";
                break;
            case PREAUTHDONE:
                transCode = "T00011";
                break;
            case PREAUTHCANCEL:
                transCode = "T00010";
                break;
            case PREAUTHDONECANCEL:
                transCode = "T00012";
                break;
        }
        // The counter wraps back to 1 at 99999999. The sequence uses the next value padded to 8
        // digits, so 41 gives 00000042. The counter itself is not advanced here.
        if(AppState.transTermCurrent >= 99999999){
            AppState.transTermCurrent = 1;
        }
        String temp = "00000000"+(AppState.transTermCurrent+1);
        temp = temp.substring(temp.length()-8,temp.length());
        byte[] trans_seq = UuidUtil.defineBytes(transCode,temp, AppState.user.userid,AppState.param.trade.termSn
                ,AppState.user.merchantid,"010000", AppState.param.trade.stdtrnscur);
        // Balance inquiry and pre-auth completion cancel carry no amount, so a 6-byte buffer is
        // created and then filled with 0xFF for those two labels.
        if(amountBytes==null){//无金额
            amountBytes = new byte[6];
        }
        if(transType.equals("余额查询")||transType.equals("预授权完成撤销")){//余额查询和预授权完成撤销设置金额为FFFFFFFFFFFF
            for (int i=0;i<amountBytes.length;i++){
                amountBytes[i] = (byte)0xff;
            }
        }
        // Pre-auth completion cancel passes the GBK label in a later argument with flag 1 and no
        // fifth argument. Every other type passes the label as the fifth argument with flag 0 and
        // no extra data.
        if(transType.equals("预授权完成撤销")){
            byte[] cardInfo = transType.getBytes("GBK");
            posDevice.startSwipeDUKPT((byte)0x03, null, 0, 60, null, amountBytes, trans_seq, 1, cardInfo, 1);
        }
        else {
            posDevice.startSwipeDUKPT((byte)0x03, null, 0, 60, transType.getBytes("GBK"), amountBytes, trans_seq, 0, null, 1);
        }
        // swipeEvent 1 takes the IC-card path: entry code 051, then PBOC on the card. Values 2, 3
        // and 4 end with ERROR_SWIPER_CANCLE. Any other value keeps entry code 021 and moves on to
        // PIN entry with the data from onSwipeCompletedWithAll.
        if (swipeEvent == 1) {
            AppState.param.stdposentc = "051";

            //处理刷卡
            callback.stateChange(STATE_PBOC);
            // Balance inquiry rebuilds the all-0xFF amount before PBOC starts.
            if(opType==BALANCEINQUIRY){// 余额查询金额设为FFFFFFFFFFFF
                amountBytes = new byte[6];
                for (int i=0;i<6;i++){
                    amountBytes[i] = (byte)0xff;
                }
                state = STATE_PBOC;
                byte transFlag = getTransFlag();
                posDevice.startPBOC(null, amountBytes, transFlag);
            }else {
                byte transFlag = getTransFlag();
                posDevice.startPBOC(null, amountBytes, transFlag);
            }
            // pbocEvent 7 is treated as a read failure. Otherwise onStartPbocReslut must already
            // have stored the TLV and MAC that parseIcData reads.
            if (pbocEvent == 7) {
                throw new BusinessException("读取IC卡失败！", ERROR_READICCARD_FAIL);
            }
            // Any parsing error, such as a missing tag, becomes a read failure, so the caller sees
            // ERROR_READICCARD_FAIL rather than a raw exception.
            try {
                parseIcData();
            }catch (Exception e){
                if(LogUtil.level!= LogUtil.CLOSE_LOG)
                    e.printStackTrace();
                throw new BusinessException("读取IC卡失败！", ERROR_READICCARD_FAIL);
            }
        } else if (swipeEvent == 2) {//终端刷卡失败
            throw new BusinessException("刷卡失败！",ERROR_SWIPER_CANCLE);
        } else if (swipeEvent == 3){
            throw new BusinessException("刷卡超时！",ERROR_SWIPER_CANCLE);
        } else if (swipeEvent == 4){
            throw new BusinessException("取消刷卡！",ERROR_SWIPER_CANCLE);
        }
    }

    private byte getTransFlag(){
        // Maps the label to the flag byte for startPBOC: 0x20 for the three cancel or revocation
        // types, 0x31 for balance, 0x03 for pre-auth, and 0 for purchase, completion and any
        // unknown label.
        int transFlag = 0x0;
        if(transType.equals("消费")){
            transFlag = 0x0;
        }else if(transType.equals("消费撤销")){
            transFlag = 0x20;
        }else if(transType.equals("余额查询")){
            transFlag = 0x31;
        }else if(transType.equals("预授权")){
            transFlag = 0x03;
        }else if(transType.equals("预授权撤销")){
            transFlag = 0x20;
        }else if(transType.equals("预授权完成")){
            transFlag = 0x0;
        }else if(transType.equals("预授权完成撤销")){
            transFlag = 0x20;
        }
        return (byte)transFlag;
    }

    private void parseIcData() throws Exception {
        AppState.param.stdposentc = "051";

        // req_icdata is the MAC in hex followed by the TLV in hex; doSecondPboc later replaces it
        // with the second-step result.
        String tlvHex = HexUtil.byte2HexStr(icTlvData);
        LogUtil.d(this.getClass(), "tlv数据长度" + tlvHex.length());
        String req_icdata = HexUtil.byte2HexStr(cusMac) + tlvHex;
        AppState.param.req_icdata = req_icdata;

        Map<String,String> tlvMap = TlvUtil.tlvToMap(icTlvData);
        // Tags 5A and DF75 must both be present, or the calls below throw, and swipeCard turns
        // that into a read failure.
        String carNoString = tlvMap.get("5A");
        String tempDF75 = tlvMap.get("DF75");

        // Padding F characters are removed from the stored card number, and only the last four
        // digits go to the log.
        AppState.param.trade.stdpriacc = carNoString.replace("F", "");
        // 只记录卡号末四位
        LogUtil.e("", "IC卡 卡号 tradeCardNo"+carNoString.substring(Math.max(0, carNoString.length()-4)));
        if(tlvMap.containsKey("9F06")){//应用标识
            AppState.Aid = tlvMap.get("9F06");
        }
        if(tlvMap.containsKey("95")){//tvr
            AppState.Tvr = tlvMap.get("95");
        }
        if(tlvMap.containsKey("9F26")){//应用密文
            AppState.Arqc = tlvMap.get("9F26");
        }
        if(tlvMap.containsKey("9F36")){//应用交易计数器
            AppState.Atc = tlvMap.get("9F36");
        }

        // Any DF75 value other than 03 fails the read, after the EMV values above have already
        // been stored in AppState.
        if (!tempDF75.equals("03")) {
            throw new BusinessException("读取IC卡失败！", ERROR_READICCARD_FAIL);
        }
    }

    private void doSecondPboc(boolean forceSecondPboc) throws Exception{
        // Runs only for an IC-card read with a non-empty arpc whose TLV contains tag 91; otherwise
        // nothing is sent to the card and no notification is made.
        if(AppState.param.stdposentc.equals("051") && !TextUtils.isEmpty(AppState.param.arpc)){
            state = STATE_SECOND_PBOC;
            Map<String,String> arpcMap = TlvUtil.tlvToMap(AppState.param.arpc);
            if(arpcMap.containsKey("91")){
                // LinkedHashMap keeps insertion order, so the TLV goes out as 8A, 89, 71, 72, 91,
                // with absent tags skipped.
                Map<String,String> tagMap = new LinkedHashMap<String,String>();
                if(arpcMap.containsKey("8A")){
                    tagMap.put("8A",arpcMap.get("8A"));
                }else if(arpcMap.containsKey("91")){
                    // Without 8A, tag 8A is built from the last four hex characters of tag 91; a
                    // 91 value shorter than four characters throws.
                    String arpc = arpcMap.get("91");
                    arpc = arpc.substring(arpc.length()-4,arpc.length());
                    tagMap.put("8A",arpc);
                }
                if(arpcMap.containsKey("89")){
                    tagMap.put("89",arpcMap.get("89"));
                }
                if(arpcMap.containsKey("71")){
                    tagMap.put("71",arpcMap.get("71"));
                }
                if(arpcMap.containsKey("72")){
                    tagMap.put("72",arpcMap.get("72"));
                }
                if(arpcMap.containsKey("91")){
                    tagMap.put("91",arpcMap.get("91"));
                }

                byte[] arpcTlv = TlvUtil.mapToTlv(tagMap);
                LogUtil.d(this.getClass(),"tlv:"+HexUtil.byte2HexStr(arpcTlv));
                // Blocks until the card answers. onSecondPbocDetected sets 7 on refusal, and
                // onSecondPbocReslut supplies the result TLV parsed below.
                posDevice.secondPBOC(arpcTlv);
                if(secondPbocEvent==7){
                    throw new BusinessException("交易被IC卡拒绝",ERROR_ICCARD_REFUSE);
                }
                // The TSI (tag 9B) is saved, and the whole result becomes req_icdata for the
                // notification request to the server.
                Map<String,String> scriptMap = TlvUtil.tlvToMap(secondPbocResult);
                if(scriptMap.containsKey("9B")){
                    AppState.Tsi = scriptMap.get("9B");//tsi
                }
                AppState.param.req_icdata = HexUtil.byte2HexStr(secondPbocResult);
                MposTradeRequests.iccardNotifyInteract();
            }
        }
    }

    /****************************************************************************************
     *
     * 公共functions
     **************************************************************************************/

    /************************************************************************
     * 认证，此过程为异步执行，认证成功以后会通过callback通知用户
     *
     * @param context Application Context
     * @param param 交易参数类
     * @throws Exception
     ************************************************************************/
    public void auth(Context context,TransactionParam param) throws Exception{
        // Needs a callback and a context. param may be null only when appType is 1, which also
        // counts as authenticated without any server call.
        LogUtil.d(this.getClass(),"授权"+context+param+AppState.appType);
        if(callback==null)
            throw new Exception("回调函数不能为空!");
        if(context!=null && (param!=null || AppState.appType==1)){
            this.context = context;
            this.param = param;
            // Each call builds a new controller that replaces the earlier one, and the context is
            // published to ContextHolder.
            posDevice = new MPOSController(this.context,this);
            ContextHolder.context = this.context;
            LogUtil.setLevel(3);
            BluetoothController.getInstance().openBluetooth();
            if(this.param==null && AppState.appType==1)
                authed = true;
            // When already authenticated, STATE_AUTH_SUCCESS is reported at once; otherwise
            // AuthThread performs the network login.
            if(!authed) {
                prepareAuth();
            }
            else {
                callback.stateChange(STATE_AUTH_SUCCESS);
            }
        }else {
            authed = false;
            callback.onError(ERROR_PARAM,"传入参数不能为空");
        }
    }

    /************************************************************************
     * 余额查询
     * @param bt_address 蓝牙地址
     * @throws Exception
     ************************************************************************/
    public void balanceInquiry(String bt_address,String orderid) throws Exception{
        // Same as the three-argument form, without showing the balance on the terminal.
        balanceInquiry(bt_address,orderid,false);
    }

    /************************************************************************
     * 余额查询
     * @param bt_address 蓝牙地址
     * @param orderid 订单号
     * @param showAmount 是否在终端上显示
     * @throws Exception
     ************************************************************************/
    public void balanceInquiry(String bt_address,String orderid,boolean showAmount) throws Exception{
        if(callback==null)
            throw new Exception("回调函数不能为空!");

        // If a previous balance is still on the terminal screen, the connected link is stopped,
        // state is forced to idle and the old thread is marked cancelled, so this call can go
        // ahead.
        if(terminalShowing){
            if(BluetoothSocketManager.getInstance().getState()==3){//已连接
                BluetoothSocketManager.getInstance().stop();
            }
            state = STATE_IDLE;
            if(transThread!=null){
                transThread.cancel2();
                transThread = null;
            }
        }

        // Any other running operation rejects the call with an exception rather than a callback
        // error.
        if(state!=STATE_IDLE){
            throw new Exception("交易中请稍后...");
        }
        if(!authed) {
            callback.onError(ERROR_AUTH_FAIL, "未认证,认证失败或认证超时");
            return;
        }
        if (orderid != null && !isNumeric(orderid)){
            callback.onError(ERROR_PARAM, "传入的订单号格式错误！");
            return;
        }
        // resetState runs before opType is set, because it zeroes opType.
        resetState();
        opType = BALANCEINQUIRY;
        // An address is needed only when no link is up; socket state 3 means connected.
        if(BluetoothSocketManager.getInstance().getState()!= 3 && TextUtils.isEmpty(bt_address)){
            callback.onError(ERROR_PARAM,"传入的蓝牙地址不能为空");
            return;
        }
        if(transThread==null){
            AppState.param.orderid = orderid;
            this.showAmount = showAmount;
            transType = "余额查询";
            state = STATE_DEVICE_CONNECTING;
            callback.stateChange(STATE_DEVICE_CONNECTING);
            if(BluetoothSocketManager.getInstance().getState()==3){//已连接
                startTransThread();
            }
            else {
                this.btAddress = bt_address;
                // While the screen display is still going, the connection is delayed by 1500 ms
                // through DelayedConnectTask; otherwise it connects at once.
                if(terminalShowing){
                    new Timer().schedule(new DelayedConnectTask(this), 1500);
                }
                else{
                    connectDevice(bt_address);
                }
            }
        }
    }

    /************************************************************************
     * 蓝牙搜索
     * @param timeout 蓝牙搜索超时时间
     * @throws Exception 异常
     ************************************************************************/
    public void btDiscover(int timeout) throws Exception{
        // Results are delivered through BtDiscoveryCallback; zero or negative timeouts are
        // refused.
        if(timeout<=0){
            throw new Exception("搜索时间必须大于0秒!");
        }
        BluetoothController.getInstance().discovery(context, timeout, new BtDiscoveryCallback(this));
    }

    /************************************************************************
     * 取消激活
     ************************************************************************/
    public void cancleActive(){
        // Only sets the flag, which the activation wait loop picks up on its next 200 ms poll.
        activeCancelled = true;
    }

    public void checkUpdateTerminal(String version,File file){
        System.out.println("升级判断");
        // Versions are compared only when both contain an underscore. The parts before the first
        // underscore must match, and the full string must sort higher with String.compareTo, so
        // X_2 against a device at X_1 triggers an update. A different prefix, or no underscore,
        // marks the check as done without an update.
        if(version.contains("_") && mposVersion.getSoftwareVer().contains("_")) {
            String needUpdate = version.split("_")[0];
            String device = mposVersion.getSoftwareVer().split("_")[0];
            if (version.compareTo(mposVersion.getSoftwareVer())>0 && needUpdate.equals(device)) {
                // updatePending is set before sending, so checkDeviceActive ends the run with the
                // finish-on-terminal message once the update reports 100 percent; the transaction
                // does not go on after an update.
                updatePending = true;
                state = STATE_WAITFOR_UPDATE;
                callback.stateChange(STATE_WAITFOR_UPDATE);
                try {
                    if(!file.exists()){
                        updateOk = false;
                        throw new BusinessException("文件不存在，终端固件升级失败！",ERROR_UPDATE_FAIL);
                    }

                    posDevice.updateApp(file);
                } catch (Exception e) {
                    e.printStackTrace();
                    // On any failure the state still becomes STATE_UPDATE_SUCCESS with
                    // updatePending cleared. The wait loop in checkDeviceActive then ends and the
                    // cleared updateOk is reported as an update failure.
                    updateOk = false;
                    updatePending = false;
                    state = STATE_UPDATE_SUCCESS;
                    try {
                        throw new BusinessException("终端固件升级失败！",ERROR_UPDATE_FAIL);
                    } catch (BusinessException e1) {
                        e1.printStackTrace();
                    }
                }

            }else {
                state = STATE_UPDATE_SUCCESS;
                updatePending = false;
                System.out.println("判断不用升级");
            }
        }else {
            state = STATE_UPDATE_SUCCESS;
            updatePending = false;
        }

    }

    /************************************************************************
     * 消费交易
     * @param stdtrnscur 币种
     * @param stdtrnsamt 金额，单位元
     * @param orderid 订单号
     * @param bt_address 蓝牙地址
     * @throws Exception 异常
     ************************************************************************/
    public void consume(String stdtrnscur,String stdtrnsamt,String orderid,String bt_address) throws Exception{
        // Guard order shared by the transaction entry calls: a missing callback or a busy state
        // throws, while missing auth and bad input go to callback.onError and return without
        // starting anything.
        if(callback==null)
            throw new Exception("回调函数不能为空!");
        if(state!=STATE_IDLE){
            throw new Exception("交易中请稍后...");
        }
        if(!authed) {
            callback.onError(ERROR_AUTH_FAIL, "未认证,认证失败或认证超时");
            return;
        }
        // resetState runs before validation, so even a rejected call clears the previous
        // transaction's data.
        resetState();
        opType = CONSUME;
        if(TextUtils.isEmpty(stdtrnsamt)) {
            callback.onError(ERROR_PARAM, "传入的参数不能为空");
            return;
        }
        if(BluetoothSocketManager.getInstance().getState()!=3 && TextUtils.isEmpty(bt_address)){
            callback.onError(ERROR_PARAM,"传入的蓝牙地址不能为空");
            return;
        }
        if (orderid != null && !isNumeric(orderid)) {
            callback.onError(ERROR_PARAM, "传入的订单号格式错误！");
            return;
        }
        if (!isNumeric(stdtrnsamt)) {
            callback.onError(ERROR_PARAM, "传入的金额格式错误！");
            return;
        }
        // The amount digits are converted as if they were hex, so each pair of digits becomes one
        // byte, and more than 6 bytes (12 digits) is refused. 1234 becomes 12 34 and is
        // right-aligned below into 00 00 00 00 12 34.
        amountBytes = new byte[6];
        byte[] amountBuffer = HexUtil.hexStr2Bytes("" + stdtrnsamt);
        if(amountBuffer.length>6){
            callback.onError(ERROR_PARAM, "金额位数不能超过12位");
            return;
        }
        // Work starts only when no thread is running. With a live link the thread starts now;
        // otherwise connectDevice is called and onStateChange starts the thread.
        if(transThread==null){
            AppState.param.stdtrnsamt = stdtrnsamt;
            AppState.param.orderid = orderid;
            if(!TextUtils.isEmpty(stdtrnscur)){
                AppState.param.trade.stdtrnscur = stdtrnscur;
            }
            for (int i=0 ;i<amountBuffer.length;i++){
                amountBytes[6-(amountBuffer.length)+i] = amountBuffer[i];
            }
            transType = "消费";
            state = STATE_DEVICE_CONNECTING;
            callback.stateChange(STATE_DEVICE_CONNECTING);
            if(BluetoothSocketManager.getInstance().getState()==3){//已连接
                startTransThread();
            }
            else {
                this.btAddress = bt_address;
                connectDevice(bt_address);
            }
        }
    }

    /************************************************************************
     * 消费撤销
     * @param voucher 凭证号
     * @param batchid 批次号
     * @param stdtrnsamt 金额，单位元
     * @param orderid 订单号
     * @param managerpwd 操作员密码
     * @param bt_address 设备蓝牙地址
     * @throws Exception 异常
     ************************************************************************/
    public void consumeRevocation(String voucher,String batchid,String stdtrnsamt,String orderid,String managerpwd,String bt_address) throws Exception{
        if(callback==null)
            throw new Exception("回调函数不能为空!");
        if(state!=STATE_IDLE){
            throw new Exception("交易中请稍后...");
        }
        if(!authed) {
            callback.onError(ERROR_AUTH_FAIL, "未认证,认证失败或认证超时");
            return;
        }
        resetState();
        opType = CONSUMEREVOCATION;
        if(TextUtils.isEmpty(stdtrnsamt)) {
            callback.onError(ERROR_PARAM, "传入的参数不能为空");
            return;
        }
        if(BluetoothSocketManager.getInstance().getState()!=3 && TextUtils.isEmpty(bt_address)){
            callback.onError(ERROR_PARAM,"传入的蓝牙地址不能为空");
            return;
        }
        // Voucher and batch numbers must be exactly six digits. A null value makes isNumeric
        // throw, and the exception reaches the caller.
        if (!isNumeric(voucher) || voucher.length() != 6) {
            callback.onError(ERROR_PARAM, "传入的凭证号格式错误！");
            return;
        }

        if (!isNumeric(batchid) || batchid.length() != 6) {
            callback.onError(ERROR_PARAM, "传入的批次号格式错误！");
            return;
        }

        if (!isNumeric(stdtrnsamt)) {
            callback.onError(ERROR_PARAM, "传入的金额格式错误！");
            return;
        }
        amountBytes = new byte[6];
        byte[] amountBuffer = HexUtil.hexStr2Bytes("" + stdtrnsamt);
        if(amountBuffer.length>6){
            callback.onError(ERROR_PARAM, "金额位数不能超过12位");
            return;
        }
        if (orderid != null && !isNumeric(orderid)) {
            callback.onError(ERROR_PARAM, "传入的订单号格式错误！");
            return;
        }
        if(transThread==null){
            for (int i=0 ;i<amountBuffer.length;i++){
                amountBytes[6-(amountBuffer.length)+i] = amountBuffer[i];
            }
            // The revocation refers to the original transaction by batch and voucher number, which
            // are stored on the shared trade record together with the operator password.
            AppState.param.trade.batchno = batchid;
            AppState.param.trade.billno = voucher;
            AppState.param.orderid = orderid;
            AppState.param.stdtrnsamt = stdtrnsamt;
            AppState.param.managerpwd = managerpwd;
            transType = "消费撤销";
            state = STATE_DEVICE_CONNECTING;
            callback.stateChange(STATE_DEVICE_CONNECTING);
            if(BluetoothSocketManager.getInstance().getState()==3){//已连接
                startTransThread();
            }
            else {
                this.btAddress = bt_address;
                connectDevice(bt_address);
            }
        }
    }

    /************************************************************************
     * 设备解绑
     * @param merchant_name 设备商户名称
     * @param branch_name 设备网点名称
     * @param contract_mobile 负责人手机号
     * @param bt_address 蓝牙地址
     * @throws Exception 异常
     ************************************************************************/
    public void deviceDeactive(String merchant_name,String branch_name,String contract_mobile,String bt_address) throws Exception{
        if(callback==null)
            throw new Exception("回调函数不能为空!");
        if(state!=STATE_IDLE){
            throw new Exception("交易中请稍后...");
        }
        if(!authed) {
            callback.onError(ERROR_AUTH_FAIL, "未认证,认证失败或认证超时");
            return;
        }
        // At least one of the three details must be given.
        if(TextUtils.isEmpty(merchant_name) && TextUtils.isEmpty(branch_name) && TextUtils.isEmpty(contract_mobile)) {
            callback.onError(ERROR_PARAM, "商户名、网点名及负责人手机号不能全为空！");
            return;
        }
        if(BluetoothSocketManager.getInstance().getState()!=3 && TextUtils.isEmpty(bt_address)) {
            callback.onError(ERROR_PARAM, "传入的蓝牙地址不能为空");
            return;
        }

        deactiveBranchName = branch_name;
        deactiveMerchantName = merchant_name;
        deactiveMobile = contract_mobile;
        // With socket state 0, the call connects first and sets local state 17, so onStateChange
        // starts the deactivation thread. Any other socket state starts the thread directly. This
        // call does not run resetState.
        if(BluetoothSocketManager.getInstance().getState()==0){//未连接
            state = 17;//解绑设备连接中
            //启动计时器，连接设备
            this.btAddress = bt_address;
            connectDevice(bt_address);
        }else {
            startDeactivate();
        }
    }

    /************************************************************************
     * 启动电子签名
     * @param context 上下文
     * @throws Exception 异常
     ************************************************************************/
    public void elecSignature(Activity context,int type) throws Exception {
        elecSignature(context,type,0);
    }
    /************************************************************************
     * 启动电子签名
     * @param context 上下文
     * @throws Exception 异常
     ************************************************************************/
    public void elecSignature(Activity context,int type,int resType) throws Exception {
        if(callback==null)
            throw new Exception("回调函数不能为空!");

        // The network check uses the context stored by auth, not the activity passed in.
        if(!HttpUtil.isInternetAvailable(this.context)){
            callback.onError(ERROR_INTETNET_UNAVAILABLE,"当前网络不可用！");
            return;
        }

        // The signature screen is loaded by class name, so a missing class throws
        // ClassNotFoundException to the caller. The result comes back to the activity with request
        // code 0.
        Class<?> activityclass = Class.forName("com.fenvetix.signature.SignatureActivityLan");
        Intent intent = new Intent(context,activityclass);
        intent.putExtra("type",type);
        intent.putExtra("resType",resType);
        intent.putExtra("trade",AppState.param.trade);
        context.startActivityForResult(intent,0);
    }

    /************************************************************************
     * 预授权
     * @param stdtrnscur 币种
     * @param stdtrnsamt 金额，单位元
     * @param orderid 订单号
     * @param bt_address 蓝牙地址
     * @throws Exception 异常
     ************************************************************************/
    public void preAuth(String stdtrnscur,String stdtrnsamt,String orderid,String bt_address) throws Exception{
        if(callback==null)
            throw new Exception("回调函数不能为空!");
        if(state!=STATE_IDLE){
            throw new Exception("交易中请稍后...");
        }
        if(!authed) {
            callback.onError(ERROR_AUTH_FAIL, "未认证,认证失败或认证超时");
            return;
        }
        resetState();
        opType = PREAUTH;
        if(TextUtils.isEmpty(stdtrnsamt)) {
            callback.onError(ERROR_PARAM, "传入的参数不能为空");
            return;
        }
        if(BluetoothSocketManager.getInstance().getState()!=3 && TextUtils.isEmpty(bt_address)){
            callback.onError(ERROR_PARAM,"传入的蓝牙地址不能为空");
            return;
        }
        if (orderid != null && !isNumeric(orderid)) {
            callback.onError(ERROR_PARAM, "传入的订单号格式错误！");
            return;
        }
        if (!isNumeric(stdtrnsamt)) {
            callback.onError(ERROR_PARAM, "传入的金额格式错误！");
            return;
        }
        amountBytes = new byte[6];
        byte[] amountBuffer = HexUtil.hexStr2Bytes("" + stdtrnsamt);
        if(amountBuffer.length>6){
            callback.onError(ERROR_PARAM, "金额位数不能超过12位");
            return;
        }
        if(transThread==null){
            AppState.param.stdtrnsamt = stdtrnsamt;
            AppState.param.orderid = orderid;
            if(!TextUtils.isEmpty(stdtrnscur)){
                AppState.param.trade.stdtrnscur = stdtrnscur;
            }
            for (int i=0 ;i<amountBuffer.length;i++){
                amountBytes[6-(amountBuffer.length)+i] = amountBuffer[i];
            }
            transType = "预授权";
            state = STATE_DEVICE_CONNECTING;
            callback.stateChange(STATE_DEVICE_CONNECTING);
            if(BluetoothSocketManager.getInstance().getState()==3){//已连接
                startTransThread();
            }
            else {
                this.btAddress = bt_address;
                connectDevice(bt_address);
            }
        }
    }

    /************************************************************************
     * 预授权撤销
     * @param stdtrnscur 币种
     * @param stdtrnsamt 金额，单位元
     * @param orderid 订单号
     * @param bt_address 蓝牙地址
     * @param stdauthid 授权流水
     * @throws Exception 异常
     ************************************************************************/
    public void preAuthCancle(String stdtrnscur,String stdtrnsamt,String orderid,String bt_address,String stdauthid) throws Exception{
        if(callback==null)
            throw new Exception("回调函数不能为空!");
        if(state!=STATE_IDLE){
            throw new Exception("交易中请稍后...");
        }
        if(!authed) {
            callback.onError(ERROR_AUTH_FAIL, "未认证,认证失败或认证超时");
            return;
        }
        resetState();
        opType = PREAUTHCANCEL;
        if(TextUtils.isEmpty(stdtrnsamt)) {
            callback.onError(ERROR_PARAM, "传入的参数不能为空");
            return;
        }
        if(BluetoothSocketManager.getInstance().getState()!=3 && TextUtils.isEmpty(bt_address)){
            callback.onError(ERROR_PARAM,"传入的蓝牙地址不能为空");
            return;
        }
        if (orderid != null && !isNumeric(orderid)) {
            callback.onError(ERROR_PARAM, "传入的订单号格式错误！");
            return;
        }
        if (!isNumeric(stdtrnsamt)) {
            callback.onError(ERROR_PARAM, "传入的金额格式错误！");
            return;
        }

        // Only a non-null authorisation id is checked; null passes through.
        if (stdauthid != null && !isNumeric(stdauthid)){
            callback.onError(ERROR_PARAM, "传入的凭证号格式错误！");
            return;
        }
        amountBytes = new byte[6];
        byte[] amountBuffer = HexUtil.hexStr2Bytes("" + stdtrnsamt);
        if(amountBuffer.length>6){
            callback.onError(ERROR_PARAM, "金额位数不能超过12位");
            return;
        }
        if(transThread==null){
            AppState.param.stdtrnsamt = stdtrnsamt;
            AppState.param.orderid = orderid;
            AppState.param.trade.stdauthid = stdauthid;
            if(!TextUtils.isEmpty(stdtrnscur)){
                AppState.param.trade.stdtrnscur = stdtrnscur;
            }
            for (int i=0 ;i<amountBuffer.length;i++){
                amountBytes[6-(amountBuffer.length)+i] = amountBuffer[i];
            }
            transType = "预授权撤销";
            state = STATE_DEVICE_CONNECTING;
            callback.stateChange(STATE_DEVICE_CONNECTING);
            if(BluetoothSocketManager.getInstance().getState()==3){//已连接
                startTransThread();
            }
            else {
                this.btAddress = bt_address;
                connectDevice(bt_address);
            }
        }
    }

    /************************************************************************
     * 预授权完成
     * @param stdtrnscur 币种
     * @param stdtrnsamt 金额，单位元
     * @param orderid 订单号
     * @param stdauthid 授权交易流水
     * @param bt_address 蓝牙地址
     * @throws Exception 异常
     ************************************************************************/
    public void preAuthDone(String stdtrnscur,String stdtrnsamt,String orderid,String stdauthid,String bt_address) throws Exception{
        if(callback==null)
            throw new Exception("回调函数不能为空!");
        if(state!=STATE_IDLE){
            throw new Exception("交易中请稍后...");
        }
        if(!authed) {
            callback.onError(ERROR_AUTH_FAIL, "未认证,认证失败或认证超时");
            return;
        }
        resetState();
        opType = PREAUTHDONE;
        if(TextUtils.isEmpty(stdtrnsamt)) {
            callback.onError(ERROR_PARAM, "传入的参数不能为空");
            return;
        }
        if(BluetoothSocketManager.getInstance().getState()!=3 && TextUtils.isEmpty(bt_address)){
            callback.onError(ERROR_PARAM,"传入的蓝牙地址不能为空");
            return;
        }
        if (!isNumeric(stdtrnsamt)) {
            callback.onError(ERROR_PARAM, "传入的金额格式错误！");
            return;
        }
        amountBytes = new byte[6];
        byte[] amountBuffer = HexUtil.hexStr2Bytes("" + stdtrnsamt);
        if(amountBuffer.length>6){
            callback.onError(ERROR_PARAM, "金额位数不能超过12位");
            return;
        }
        if (orderid != null && !isNumeric(orderid)) {
            callback.onError(ERROR_PARAM, "传入的订单号格式错误！");
            return;
        }
        if (stdauthid != null && !isNumeric(stdauthid)){
            callback.onError(ERROR_PARAM, "传入的凭证号格式错误！");
            return;
        }
        if(transThread==null){
            AppState.param.stdtrnsamt = stdtrnsamt;
            AppState.param.trade.stdauthid = stdauthid;
            AppState.param.orderid = orderid;
            if(!TextUtils.isEmpty(stdtrnscur)){
                AppState.param.trade.stdtrnscur = stdtrnscur;
            }
            for (int i=0 ;i<amountBuffer.length;i++){
                amountBytes[6-(amountBuffer.length)+i] = amountBuffer[i];
            }
            transType = "预授权完成";
            state = STATE_DEVICE_CONNECTING;
            callback.stateChange(STATE_DEVICE_CONNECTING);
            if(BluetoothSocketManager.getInstance().getState()==3){//已连接
                startTransThread();
            }
            else {
                this.btAddress = bt_address;
                connectDevice(bt_address);
            }
        }
    }

    /************************************************************************
     * 预授权完成撤销
     * @param stdtrnscur 币种
     * @param orderid 订单号
     * @param bt_address 蓝牙地址
     * @param billno 授权完成交易凭证号
     * @throws Exception 异常
     ************************************************************************/
    public void preAuthDoneCancel(String stdtrnscur,String orderid,String bt_address,String billno) throws Exception{
        if(callback==null)
            throw new Exception("回调函数不能为空!");
        if(state!=STATE_IDLE){
            throw new Exception("交易中请稍后...");
        }
        if(!authed) {
            callback.onError(ERROR_AUTH_FAIL, "未认证,认证失败或认证超时");
            return;
        }
        resetState();
        opType = PREAUTHDONECANCEL;
        // No amount is taken here; swipeCard sends an all-0xFF amount for this type.
        if(BluetoothSocketManager.getInstance().getState()!=3 && TextUtils.isEmpty(bt_address)){
            callback.onError(ERROR_PARAM,"传入的蓝牙地址不能为空");
            return;
        }
        if (orderid != null && !isNumeric(orderid)) {
            callback.onError(ERROR_PARAM, "传入的订单号格式错误！");
            return;
        }
        if (billno != null && !isNumeric(billno)){
            callback.onError(ERROR_PARAM, "传入的凭证号格式错误！");
            return;
        }
        if(transThread==null){
            AppState.param.orderid = orderid;
            AppState.param.trade.billno = billno;
            if(!TextUtils.isEmpty(stdtrnscur)){
                AppState.param.trade.stdtrnscur = stdtrnscur;
            }
            transType = "预授权完成撤销";
            state = STATE_DEVICE_CONNECTING;
            callback.stateChange(STATE_DEVICE_CONNECTING);
            if(BluetoothSocketManager.getInstance().getState()==3){//已连接
                startTransThread();
            }
            else{
                this.btAddress = bt_address;
                connectDevice(bt_address);
            }
        }
    }

    /************************************************************************
     * 打印
     * @param btAddress 蓝牙地址
     * @param signature 打印签名
     * @throws Exception 异常
     ************************************************************************/
    public void print(String btAddress,Bitmap signature) throws Exception {
        print(btAddress, signature, 0);
    }

    public void print(String btAddress,Bitmap signature,int printType) throws Exception {
        if(callback==null)
            throw new Exception("回调函数不能为空!");

        if(!authed) {
            callback.onError(ERROR_AUTH_FAIL, "未认证,认证失败或认证超时");
            return;
        }
        if(TextUtils.isEmpty(btAddress)){
            callback.onError(ERROR_PARAM, "传入的参数不能为空");
            return;
        }
        // State 15 routes the next connection to the print branch of onStateChange.
        state = 15;//打印设备连接中
        this.printType = printType;
        this.btAddress = btAddress;
        this.signature = signature;
        startTimer();
        // false is passed where connectDevice passes true; the connection result still arrives at
        // onStateChange.
        BluetoothController.getInstance().connect(btAddress,this,false);
    }




    /**
     * 释放资源，未激活时需要
     */
    public void release(){
        // Drops the login and all transaction data. Once callback is cleared, the entry calls that
        // check it throw until setCallback runs again.
        AppState.user.reset();
        authed = false;
        param = null;
        resetState();
        if(transThread!=null){
            // The thread reference is cleared so the next transaction can start.
            transThread.cancel2();
            transThread = null;
        }
        callback = null;
        // The firmware file is deleted only when filePath has been set.
        if(filePath!=null){
            File file = new File(filePath);
            if(file.exists()){
                file.delete();
            }
        }
        BluetoothController.getInstance().stop();
    }

    /**
     * 设置回调
     * @param callback 回调
     */
    public void setCallback(TransactionCallback callback) {
        this.callback = callback;
    }

    /**
     * 是否需要进行终端更新
     */
    public void setUpdateStatus(boolean needUpdate){
        // Must be set before a transaction reaches checkDeviceActive, which reads it to pick the
        // firmware branch.
        updateNeeded = needUpdate;
    }

    /**
     * 停止蓝牙搜索
     */
    public void stopDiscover(){
        BluetoothController.getInstance().stopDiscovery();
    }

    /**
     * 终端激活确认
     * @throws Exception
     */
    public void terminalActivateConfirm() throws Exception{
        if(callback==null)
            throw new Exception("回调函数不能为空!");
        if(!authed) {
            callback.onError(ERROR_AUTH_FAIL, "未认证,认证失败或认证超时");
            return;
        }
        if(!HttpUtil.isInternetAvailable(context)){
            callback.onError(ERROR_INTETNET_UNAVAILABLE,"当前网络不可用！");
            return;
        }

        // Allowed only while state is 8, the same value that onStateChange routes to the confirm
        // thread.
        if(state != 8){//等待激活确认
            callback.onError(ERROR_ACTIVEREQUEST_FAIL,"未进行激活请求！");
            return;
        }
        if(BluetoothSocketManager.getInstance().getState()==3){//已连接
            startActivateConfirm();
        }else {
            if(TextUtils.isEmpty(btAddress)){
                callback.onError(ERROR_PARAM,"蓝牙地址不能为空！");
                return;
            }
            connectDevice(btAddress);
        }
    }

    /**
     * 终端激活请求
     * @param merchant_name 商户名
     * @param branch_name 网点名
     * @param contract_mobile 负责人电话
     * @param bt_address 蓝牙地址
     * @throws Exception
     */
    public void terminalActivateRequest(String merchant_name,String branch_name,String contract_mobile,String bt_address) throws Exception{
        if(callback==null)
            throw new Exception("回调函数不能为空!");
        // A busy state returns silently, without an error callback.
        if(state!=STATE_IDLE && state != STATE_WAITFOR_ACTIVE){
            return;
        }
        if(!authed) {
            callback.onError(ERROR_AUTH_FAIL, "未认证,认证失败或认证超时");
            return;
        }
        if(TextUtils.isEmpty(merchant_name) && TextUtils.isEmpty(branch_name) && TextUtils.isEmpty(contract_mobile)){
            callback.onError(ERROR_PARAM,"请求参数不能全为空！");
            return;
        }
        if(BluetoothSocketManager.getInstance().getState()!=3 && TextUtils.isEmpty(bt_address)){
            callback.onError(ERROR_PARAM,"传入的蓝牙地址不能为空");
            return;
        }
        activeMerchantName = merchant_name;
        activeBranchName = branch_name;
        activeMobile = contract_mobile;
        if(BluetoothSocketManager.getInstance().getState()==3){//已连接
            startActivate();
        }
        else {
            this.btAddress = bt_address;
            // STATE_WAITFOR_ACTIVE makes onStateChange start the activation thread instead of a
            // transaction once the link is up.
            state = STATE_WAITFOR_ACTIVE;
            connectDevice(this.btAddress);
        }
    }

    public void terminalUpdate(){
        // Acts only while a firmware update is being waited for.
        if(state==STATE_WAITFOR_UPDATE) {
            Thread thread = new TerminalUpdateThread(this);
            thread.start();
        }
    }



    /**************************************************************************************
     *
     * 刷卡事件监听
     * @param type
     */
    @Override
    public void onCardSwipeDetected(int type) {
        // Codes read by swipeCard: 1 for the IC path, 2 for failure, 3 for timeout, 4 for cancel.
        swipeEvent = type;
    }

    @Override
    public void onDisconnectMPOS() {

    }

    @Override
    public void onAllRecordData(byte[] arg0) {

    }

    /**
     * 输密监听，加密PIN回调
     * @param encryptedPin
     */
    @Override
    public void onInputPinCompleted(byte[] encryptedPin) {
        // Stored hex-encoded for the online request.
        AppState.param.pin = HexUtil.byte2HexStr(encryptedPin);
    }

    @Override
    public void onPackReslut(byte[] arg0) {

    }

    /**
     * IC卡事件回调
     * @param type
     */
    @Override
    public void onPbocDetected(int type) {
        // Read by swipeCard right after startPBOC returns, where 7 means a read failure.
        pbocEvent = type;
    }

    @Override
    public void onPinEnterDetected(int type) {
        // Read by inputPin right after the PIN call returns, where 2 means cancel and 3 means
        // timeout.
        pinEvent = type;
    }

    @Override
    public void onPinInputCompleted(byte[] arg0, String arg1, int arg2) {

    }

    @Override
    public void onSecondPbocDetected(int type) {
        // Read by doSecondPboc right after secondPBOC returns, where 7 means the card refused.
        secondPbocEvent = type;
    }

    @Override
    public void onSecondPbocReslut(byte[] tlv) {
        // Parsed by doSecondPboc right after secondPBOC returns.
        secondPbocResult = tlv;
    }

    @Override
    public void onStartPbocReslut(byte[] tlv, String DF75Result, byte[] cusMac) {
        // Both values are kept raw; parseIcData hex-encodes them into req_icdata.
        icTlvData = tlv;//设置ic卡数据
        this.cusMac = cusMac;//设置MAC
    }


    /**
     * 蓝牙连接监听事件
     * 方法回调
     * 处于什么状态
     */
    @Override
    public void onStateChange(int state) {
        LogUtil.d(this.getClass(), "状态" + state+"::"+this.state);
        // Socket state 4 during a transaction or print connection is reported as
        // ERROR_BT_UNAVAILABLE and sets the manager back to idle.
        if(state==4
                && (this.state==STATE_DEVICE_CONNECTING || this.state==15)){//15:打印设备连接中
            if (timeoutThread != null) {
                timeoutThread.cancel();
                timeoutThread = null;
            }
            LogUtil.d(this.getClass(), "ERROR_BT_UNAVAILABLE蓝牙无法连接！");
            callback.onError(ERROR_BT_UNAVAILABLE,"蓝牙无法连接！");
            this.state = STATE_IDLE;
        }
        // After a print, the link dropping to 0 returns the manager to idle.
        if(state==0 && this.state==STATE_PRINT_SUCCESS){

            this.state = STATE_IDLE;
        }
        // A connected socket (3) starts the card transaction for any local state other than 15,
        // STATE_WAITFOR_ACTIVE, 8 and 17. The activation, activation confirm, deactivation and
        // print branches below handle those four states.
        if(state == 3 && this.state!=15 && this.state != STATE_WAITFOR_ACTIVE && this.state != 8 && this.state != 17) {//开始交易
            // TimeoutThread.cancel also sets state to STATE_IDLE, so from here on the local state
            // no longer shows which branch ran; the started thread sets its own state.
            if (timeoutThread != null) {
                timeoutThread.cancel();
                timeoutThread = null;
            }
            startTransThread();
        }
        if(state == 3 && this.state == STATE_WAITFOR_ACTIVE) {//激活
            if (timeoutThread != null) {
                timeoutThread.cancel();
                timeoutThread = null;
            }
            startActivate();
        }
        if(state == 3 && this.state==8) {//激活确认
            if (timeoutThread != null) {
                timeoutThread.cancel();
                timeoutThread = null;
            }
            startActivateConfirm();
        }
        if(state == 3 && this.state == 17){//解绑
            if (timeoutThread != null) {
                timeoutThread.cancel();
                timeoutThread = null;
            }
            startDeactivate();
        }
        if(state == 3 && this.state == 15){//打印
            if (timeoutThread != null) {
                timeoutThread.cancel();
                timeoutThread = null;
            }

            // The device type is refreshed from the version unless it is 2; a failure keeps the
            // old type.
            if(getCurDeviceType()!= 2){
                try {
                    mposVersion = posDevice.getMPOSVerion();
                    detectDeviceType(mposVersion);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            // Type 0 reports a print error instead of printing.
            if(getCurDeviceType()== 0){//821无法打印
                callback.onError(ERROR_TERMINAL_FAIL,"打印设备异常！");
            }
            else{
                printBitmap(signature);
            }

        }

    }

    @Override
    public void onSwipeCompletedWithAll(String KSN, String randomNo, String pan, String expireDT, byte[] trackData,
            byte[] data, byte[] cusMac) {
        // Stores the card number and the hex of data for the online request.
        AppState.param.trade.stdpriacc = pan;
        AppState.param.track = HexUtil.byte2HexStr(data);
    }

    @Override
    public void onTimeout(int index) {
        // Timeout indexes map onto the codes the blocking steps treat as timeout: 3 for swipe and
        // 3 for PIN.
        if(index == 1){//刷卡超时
            swipeEvent = 3;
        }
        if(index == 2){//输密超时
            pinEvent = 3;
        }
    }

    @Override
    public void onTradeStart(byte[] data) {

    }

    @Override
    public void onUnPackReslut(byte[] tlvData) {

    }

    @Override
    public void onUpdateResult(int pro, boolean suc) {
        // Only a successful 100 percent report ends the firmware wait loops; any unsuccessful
        // report clears updateOk, which those loops check.
        if(pro == 100 && suc){
            state = STATE_UPDATE_SUCCESS;
            callback.stateChange(STATE_UPDATE_SUCCESS);
        }
        if(!suc){
            updateOk = false;
        }
    }

    @Override
    public void onWaitingForCardSwipe() {

    }

    @Override
    public void onWaitingForPinEnter() {

    }

    /*****************************************************************
     * 内部类
     ********************************************************************/

    private class TransactionThread extends Thread{
        /**
         * cancel2 sets the outer state to idle and sets a flag that is checked between steps. A
         * step already blocked on the device or server is not interrupted.
         */
        private boolean cancelled = false;
        public void cancel2(){
            state = STATE_IDLE;
            this.cancelled = true;
        }

        @Override
        public void run() {
            super.run();
            terminalShowing = false;
            try {
                //检查网络
                if (!HttpUtil.isInternetAvailable(context)) {
                    throw new BusinessException("网络不可用！",ERROR_INTETNET_UNAVAILABLE);
                }
                // Location is recorded with every transaction request.
                AppState.param.latitude = Double.toString(LocationUtil.getLatitude(context));
                AppState.param.longitude = Double.toString(LocationUtil.getLongitude(context));
                // 021 is the default entry code; swipeCard switches it to 051 for IC cards.
                AppState.param.stdposentc = "021";
                state = STATE_DEVICE_CHECK;
                callback.stateChange(STATE_DEVICE_CHECK);
                // The steps run in a fixed order, and each is skipped once cancelled is set. A
                // failure at any step jumps to the catch below.
                if(!cancelled){
                    //检查设备是否激活
                    checkDeviceActive();
                    if(!cancelled){
                        //刷卡
                        swipeCard();
                        if(!cancelled){
                            //输密
                            inputPin();
                            if(!cancelled){
                                //联机
                                doTransaction();
                                if(cancelled){
                                    return;
                                }
                                System.out.println("交易重置！！！");
                                // On success the manager goes idle, the link is stopped and the
                                // thread reference is cleared, so the next call can start.
                                state = STATE_IDLE;
                                if(BluetoothSocketManager.getInstance().getState()==3){
                                    BluetoothController.getInstance().stop();
                                }

                                transThread = null;
                                if(timeoutThread!=null){
                                    timeoutThread.cancel();
                                    timeoutThread = null;
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // On failure the timer and thread are cleared and state is set to idle before
                // handleError reports the error and stops Bluetooth.
                e.printStackTrace();
                if(timeoutThread!=null){
                    timeoutThread.cancel();
                    timeoutThread = null;
                }
                state = STATE_IDLE;
                transThread = null;
                handleError(e);
            }

        }
    }

    public class TimeoutThread extends Thread{
        private boolean cancelled = false;
        /**
         * Marks the timer as finished and sets the manager to STATE_IDLE. The sleep is not
         * interrupted; the thread simply returns when it wakes.
         */
        public void cancel(){
            cancelled = true;
            state = STATE_IDLE;
        }

        @Override
        public void run() {
            synchronized (this){
                try {
                    boolean bonded = false;
                    // A device already bonded gets a 14 s wait, and any other device gets a 30 s
                    // wait.
                    BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                    Set<BluetoothDevice> devices = adapter.getBondedDevices();
                    for(BluetoothDevice device : devices){
                        if(device.getAddress().equals(btAddress)){
                            bonded = true;
                            break;
                        }
                    }
                    if(bonded){
                        LogUtil.i(this.getClass(),"计时器线程10s超时");
                        Thread.sleep(14000);//14s
                    }else{
                        LogUtil.i(this.getClass(),"计时器线程60s超时");
                        Thread.sleep(30000);
                    }

                    if(cancelled){
                        return;
                    }

                    // Fires only if the link is still not up and the manager is still connecting a
                    // transaction, so activation, deactivation and print connections are not
                    // failed here.
                    if(!(BluetoothSocketManager.getInstance().getState()==3) && state==STATE_DEVICE_CONNECTING){
                        LogUtil.i(this.getClass(),System.currentTimeMillis()+"计时器线程5秒连接超时");
                        state = STATE_IDLE;
                        callback.onError(ERROR_BT_UNAVAILABLE,"蓝牙无法连接！");
                        BluetoothController.getInstance().stop();
                    }
                } catch (InterruptedException e) {
                    LogUtil.i(this.getClass(),"计时器线程停止");
                    e.printStackTrace();
                }
            }
        }
    }


}
