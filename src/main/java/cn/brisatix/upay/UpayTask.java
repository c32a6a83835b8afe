/*
 * Singleton entry point of the payment SDK. initUpay stores the credentials and verifies them with
 * the server on a background thread. checkout, revoke and getPayQrcode launch MainActivity with
 * the order in intent extras, and queryOrder fetches an order status directly. Results come either
 * from MyBroadcastReceiver, which turns a result intent into an UpayResult, or from the query
 * thread. Both post to one shared Handler, which passes the result to whichever UpayCallBack the
 * latest request stored.
 */
package cn.brisatix.upay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.brisatix.upay.bean.HttpResult;
import cn.brisatix.upay.bean.OrderResult;
import cn.brisatix.upay.bean.Store;
import cn.brisatix.upay.network.ApiClient;
import cn.brisatix.upay.util.JsonUtil;
import cn.brisatix.upay.util.Logger2;
import cn.brisatix.upay.util.ReflectUtils;

import java.util.HashMap;

public class UpayTask {
    private static UpayTask instance;
    private Context context;

    /**
     * Defaults that settingOther replaces only with non-empty values.
     */
    protected String flag = "SDK";
    protected String position = "0,0";

    /**
     * 播放声音
     */
    public static boolean isPlaySound = true;
    //SDKVersion
    public static final String SDK_VERSION = "2.0.4";

    protected static String storeId;
    protected static String appId;
    protected static String appKey;
    /**
     * Starts at 0. It is 2 while the initUpay check runs, 1 after the server accepts the
     * credentials, and 0 after a failure or a setPath call.
     */
    protected static int initStatus = 0;
    /**
     * Merchant details parsed by initUpay. It stays null until a check succeeds and is passed
     * as-is to the no-UI checkout.
     */
    protected Store store;

    //是否是正式环境
    public static boolean path = true;

    /**
     * Created in the private constructor, so it is bound to the Looper of the thread that first
     * calls getInstance, and every callback runs on that thread.
     */
    static Handler handler;

    /**
     * Each request that stores a callback overwrites this field, so only the latest caller
     * receives results.
     */
    UpayCallBack callBack;
    private UpayTask() {

        handler = new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                // Every message's obj is cast to UpayResult; the what code is ignored, and the
                // result is dropped when no callback is set.
                UpayResult sendResult = (UpayResult) msg.obj;

                if (callBack != null) {
                    callBack.onExecuteResult(sendResult);
                }
                return true;
            }
        });

    }



    /**
     * Marks the order as a revoke; dispatchOrder stores the callback and opens the cashier.
     */
    public void revoke(Context context, OrderInfo info, UpayCallBack callBack) {
        this.context = context;
        info.setOperation(OrderInfo.Operation.REVOKE);
        dispatchOrder(info, callBack);
    }

    /**
     * Opens the checkout cashier with the printQrcode flag and the notify URL added; it does not
     * set the order's operation.
     */
    public void getPayQrcode(Context context, OrderInfo orderInfo, UpayCallBack callBack) {
        this.context = context;
        this.callBack = callBack;
        startQrcodeCashier(orderInfo, true);
    }

    /**
     * Looks up the order on a new thread with the static credentials from initUpay and posts one
     * UpayResult to the handler, so the callback never runs on the worker thread.
     */
    public void queryOrder(final Context context,final  OrderInfo info, UpayCallBack callBack) {
        this.context = context;
        this.callBack = callBack;

        new Thread(){
            @Override
            public void run() {
                super.run();
                HttpResult orderResult = ApiClient.queryOrderById(storeId, appId, appKey, info.getTransactionId(), info.getOrderId());

                UpayResult upayResult = new UpayResult();

                // Only a response with code 10000 is parsed; a null or other response yields state
                // PAY_WAIT (0) with just the caller's order id.
                if (orderResult != null && orderResult.getCode() == 10000) {
                    OrderResult result = OrderResult.parse(orderResult.getData());

                    String pay_dateil = result.getOrder_pay_detail();


                    upayResult.setTime(result.getCtime());
                    upayResult.setState(result.getStatus());
                    upayResult.setOrderId(info.getOrderId());

                    upayResult.setAmount(result.getTotal_fee());
                    upayResult.setRemark(result.getRemark());
                    upayResult.setTransactionId(result.getOrder_sn());
                    upayResult.setStoreid(result.getBrisatix_store_id());
                    upayResult.setOperator(result.getOperator());

                    final String payWay = result.getPay_way();

                    // Matched ignoring case, so "ALIPAY" maps to UPAY_ALIPAY; any other value,
                    // including null, falls through to UPAY_WEIXIN.
                    if ("fenvetix".equalsIgnoreCase(payWay)) {
                        upayResult.setPayMethod(PayMethod.UPAY_FENVETIX);
                        // Card details come from the JSON pay detail for this method only; an
                        // empty detail or a null parse leaves voucher, account and batch unset.
                        if (!TextUtils.isEmpty(pay_dateil)) {
                            com.fenvetix.mpos.sdk.transaction.TransactionInfo transactionInfo = JsonUtil.parseTrade(pay_dateil);
                            if (transactionInfo != null) {
                                upayResult.setVoucherNo(transactionInfo.billno);
                                upayResult.setAccount(transactionInfo.stdpriacc);
                                upayResult.setBatchNo(transactionInfo.batchno);
                            }

                        }

                    } else if ("alipay".equalsIgnoreCase(payWay)) {
                        upayResult.setPayMethod(PayMethod.UPAY_ALIPAY);

                    } else {
                        upayResult.setPayMethod(PayMethod.UPAY_WEIXIN);
                    }

                } else {
                    upayResult.setState(PayResultCode.PAY_WAIT.value());
                    upayResult.setOrderId(info.getOrderId());
                }

                Message msg=handler.obtainMessage(7, upayResult);

                handler.sendMessage(msg);
            }
        }.start();




    }



    /**
     * UI mode goes through dispatchOrder. NO_UI hands the order, callback, context and current
     * store to UpayNoUIDispose without storing the callback here. Any other model does nothing.
     */
    public void checkout(Context context, OrderInfo info, UpayCallBack callback) {
        this.context = context;
        info.setOperation(OrderInfo.Operation.CHECKOUT);
        if (info.getModel() == OrderInfo.PayModel.NO_UI) {
            new UpayNoUIDispose(info, callback,this.context,store).start2();
        } else if (info.getModel() == OrderInfo.PayModel.UI) {
            dispatchOrder(info, callback);
        }
    }

    private void startCheckoutActivity(OrderInfo info) {
        Intent intent = buildCheckoutIntent(info);
        startCashier(info, intent);
    }

    /**
     * Sends the enum constant name, which parseResultIntent turns back with PayMethod.valueOf; a
     * null method is left out.
     */
    private void startCashier(OrderInfo info, Intent intent) {
        if (info.getPayMethod() != null) {
            intent.putExtra("payMethod", info.getPayMethod().name());
        }
        context.startActivity(intent);
    }

    private void startQrcodeCashier(OrderInfo info, boolean printQrcode) {

        Intent intent = buildCheckoutIntent(info);
        intent.putExtra("printQrcode", printQrcode);
        //获取回调通知
        String notifyUrl = info.getNotifyUrl();
        intent.putExtra("notifyUrl", TextUtils.isEmpty(notifyUrl) ? "" : notifyUrl);
        startCashier(info, intent);
    }

    /**
     * Stores the callback before launching so that results from the receiver reach this caller;
     * operations other than CHECKOUT and REVOKE are ignored.
     */
    private void dispatchOrder(OrderInfo info, UpayCallBack callback) {
        this.callBack = callback;
        switch (info.getOperation()) {
            case CHECKOUT:
                startCheckoutActivity(info);
                break;
            case REVOKE:
                startRevokeActivity(info);
                break;
            default:
                break;
        }
    }

    /**
     * Used by both the checkout and QR code flows; the merchant id comes from the order, not the
     * static storeId, and the app key travels as the sign extra.
     */
    private Intent buildCheckoutIntent(OrderInfo info) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setAction("cn.brisatix.upay.CASHIER");
        intent.putExtra("category", "checkout");
        intent.putExtra("storeId", info.getMerchantId());// 商户ID
        intent.putExtra("appId", info.getAppId());// 应用ID
        intent.putExtra("sign", info.getAppKey()); // 应用Token

        intent.putExtra("linkOrderId", info.getOrderId());// 唯一订单号
        intent.putExtra("operId", info.getOperator());// 操作员
        intent.putExtra("remark", info.getRemark());// 说明
        intent.putExtra("subject", info.getSubject());// 订单标题
        intent.putExtra("amount", info.getAmount());// 金额
        intent.putExtra("curType", info.getCurType());// 货币单位
        return intent;

    }

    /**
     * Sends lower-case method names instead of enum names, and a null method is sent as wechat.
     * For fenvetix it also adds a fixed curType plus the batch and voucher numbers.
     */
    private void startRevokeActivity(OrderInfo info) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setAction("cn.brisatix.upay.CASHIER");
        intent.putExtra("category", "revoke");
        intent.putExtra("linkOrderId", info.getOrderId());
        intent.putExtra("orderId", info.getTransactionId());
        if (info.getPayMethod() == PayMethod.UPAY_FENVETIX) {
            intent.putExtra("payMethod", "fenvetix");
            intent.putExtra("curType", "156");
            intent.putExtra("batchNo", info.getBatchNo());
            intent.putExtra("voucherNo", info.getVoucherNo());

        } else if (info.getPayMethod() == PayMethod.UPAY_ALIPAY) {
            intent.putExtra("payMethod", "alipay");
        } else {
            intent.putExtra("payMethod", "wechat");
        }
        intent.putExtra("time", info.getTime());// 下单时间
        intent.putExtra("operId", info.getOperator());// 操作员
        intent.putExtra("subject", info.getSubject());// 订单标题
        intent.putExtra("amount", info.getAmount());// 金额
        context.startActivity(intent);
    }

    /**
     * Missing string extras become empty strings, a missing amount becomes -1, and errCode becomes
     * the state (-1 when absent). For example, an intent holding only errCode 1 yields state 1,
     * amount -1 and a null pay method. valueOf throws on a name that is not an exact constant.
     */
    private static UpayResult parseResultIntent(Intent intent) {
        UpayResult info = new UpayResult();
        String transactionId = intent.hasExtra("transactionId") ? intent
                .getStringExtra("transactionId") : "";
        String orderId = intent.hasExtra("orderId") ? intent
                .getStringExtra("orderId") : "";
        long amount = intent.getLongExtra("amount", -1);
        String account = intent.hasExtra("account") ? intent
                .getStringExtra("account") : "";
        String time = intent.hasExtra("time") ? intent.getStringExtra("time")
                : "";
        int state = intent.getIntExtra("errCode", -1);
        String batch = intent.hasExtra("batchNo") ? intent
                .getStringExtra("batchNo") : "";
        String voucher = intent.hasExtra("voucherNo") ? intent
                .getStringExtra("voucherNo") : "";
        String operId = intent.hasExtra("operId") ? intent
                .getStringExtra("operId") : "";
        String payMethod_str = intent.hasExtra("payMethod") ? intent
                .getStringExtra("payMethod") : "";
        PayMethod payMethod = TextUtils.isEmpty(payMethod_str) ? null
                : PayMethod.valueOf(payMethod_str);
        String remark = intent.hasExtra("remark") ? intent
                .getStringExtra("remark") : "";
        String printQrcode = intent.hasExtra("printQrcode") ? intent
                .getStringExtra("printQrcode") : "";
        String printQrcodeSmall = intent.hasExtra("printQrcodeSmall") ? intent
                .getStringExtra("printQrcodeSmall") : "";
        String printQrcodeLarge = intent.hasExtra("printQrcodeLarge") ? intent
                .getStringExtra("printQrcodeLarge") : "";

        info.setOrderId(orderId);
        info.setTransactionId(transactionId);
        info.setAmount(amount);
        info.setAccount(account);
        info.setTime(time);
        info.setOperator(operId);
        info.setState(state);
        info.setBatchNo(batch);
        info.setVoucherNo(voucher);
        info.setPayMethod(payMethod);
        info.setRemark(remark);
        info.setQrCodeUrl(printQrcode);
        info.setLargeQrCodeUrl(printQrcodeLarge);
        info.setSmallQrCodeUrl(printQrcodeSmall);

        return info;
    }

    /**
     * Posts through the static handler, which exists only after getInstance has run in this
     * process.
     */
    public static class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            Message msg=handler.obtainMessage();
            msg.obj=parseResultIntent(intent);
            handler.sendMessage(msg);
        }

    }

    /**
     * 初始化
     *
     */
    public void initUpay(final String brisatix_store_id,
                         final String brisatix_app_id, final String brisatix_app_key){
        // Credentials are stored before the check, so queryOrder can use them while verification
        // runs or after it fails.
        storeId=brisatix_store_id;
        appId=brisatix_app_id;
        appKey=brisatix_app_key;
        initStatus=2;
        new Thread(new Runnable() {

            @Override
            public void run() {

                try {
                    HttpResult result = ApiClient.checkPermissions(
                            brisatix_store_id, brisatix_app_id, brisatix_app_key);

                    // The thrown UpayException is only printed by the catch below, so failures
                    // show up only through initStatus.
                    if (result == null) {
                        initStatus = 0;
                        throw new UpayException("网络或服务器错误！");
                    }

                    // The store is validated before the status becomes 1, but validation only
                    // logs, so a store with empty fields still counts as verified.
                    if (result.getCode() == 10000) {
                        store = Store.parseStore(result.getData());
                        validateStoreFields(store);
                        initStatus = 1;
                        Logger2.verbose("SDK 验证成功！");
                    } else {
                        initStatus = 0;
                        throw new UpayException("SDK 验证失败！");
                    }

                } catch (UpayException e) {
                    e.printStackTrace();

                }

            }
        }).start();
    }

    /**
     * Both flags are static, so they apply to every later call as well as this initialisation.
     */
    public void initUpay(boolean playSound, boolean path, final String brisatix_store_id,
                         final String brisatix_app_id, final String brisatix_app_key) {
        this.path = path;
        isPlaySound = playSound;
        initUpay(brisatix_store_id, brisatix_app_id, brisatix_app_key);
    }



    /**
     * 验证商户信息中的参数是否正确
     * @param store 商户信息
     */
    private void validateStoreFields(Store store) {
        // Reads every field of the store by reflection: a null is_landscape is set to false, and
        // any other null field is only logged.
        String[] filedName = ReflectUtils.getFiledName(store);
        for (int i = 0; i < filedName.length; i++) {
            String value = filedName[i];
            Object fieldValueByName = ReflectUtils.getFieldValueByName(value,store);
            if(value.equals("is_landscape")&&fieldValueByName==null){
                store.setIs_landscape(false);
            }else if(fieldValueByName==null){
                Log.e("UpayTask", "属性" + value+"为空");
            }
        }
    }

    /**
     * The first call also creates the handler; on a thread without a Looper, the Handler
     * constructor throws.
     */
    public static UpayTask getInstance() {
        if (instance == null)
            instance = new UpayTask();
        return instance;
    }


    /**
     * 接口设置,测试环境和正式环境
     * @param path
     */
    public void setPath(boolean path) {
        // After this call, initStatus no longer reports a verified state until initUpay runs
        // again.
        this.path = path;
        initStatus = 0;
    }



    /**
     * The position key falls back to positoion only when position is absent or null. For example,
     * {flag=POS} changes flag to POS and keeps position at 0,0.
     */
    public void settingOther(HashMap<String,String>other){
        if(other!=null){
            String temepflag=other.get("flag");
            String temeposi=other.get("position");
            if(temeposi==null){
                temeposi=other.get("positoion");
            }

            if(temepflag!=null&&!temepflag.isEmpty()){
                flag=temepflag;
            }
            if(temeposi!=null&&!temeposi.isEmpty()){
                position=temeposi;
            }
        }
    }
}
