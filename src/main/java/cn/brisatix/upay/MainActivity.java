/*
 * Handles a cashier intent that starts a payment, a refund ("revoke") or a query.
 * handleCashierIntent checks the action, the network, the UpayTask credentials and the amount. It
 * then loads store data, either from UpayTask (initStatus 1) or through CheckPermissionTask.
 * dispatchIntentCategory then routes by the "category" extra. Checkout either opens one of three
 * payment activities for a result or fetches a QR code via QrCodeTask. Every outcome leaves as a
 * broadcast with action "com.brisatix.shouqianba", limited to holders of
 * Manifest.permission.BROADCAST, and the activity then finishes. Fields such as store, linkOrderId
 * and amount are filled before dispatch and read by the launchers and tasks.
 */
package cn.brisatix.upay;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brisatix.upay.bean.HttpResult;
import cn.brisatix.upay.bean.MsgInfo;
import cn.brisatix.upay.bean.OrderResult;
import cn.brisatix.upay.bean.Store;
import cn.brisatix.upay.db.SyncService;
import cn.brisatix.upay.dialog.MessageDialog;
import cn.brisatix.upay.mobile.AlipayActivity;
import cn.brisatix.upay.mobile.WechatActivity;
import cn.brisatix.upay.mpos.MposActivity;
import cn.brisatix.upay.network.ApiClient;
import cn.brisatix.upay.util.CommonUtils2;
import cn.brisatix.upay.util.Logger2;
import cn.brisatix.upay.util.ReflectUtils;

import com.briverel.online.Manifest;

public class MainActivity extends BaseActivity2 implements View.OnClickListener {
    private TextView amountView;
    private View mainView;
    private LinearLayout progressLayout;

    private Store store;
    private String linkOrderId,subject,notifyUrl;
    /**
     * Amount passed in through the "amount" extra; it is formatted for display with
     * CommonUtils2.centToString and forwarded unchanged to the child activities and the QR code
     * request.
     */
    private long amount=0;
    private MessageDialog errorDialog;

    /**
     * Stays empty when the caller's operId extra is present but empty (see handleIntent), so the
     * child intents get "" rather than that value.
     */
    private String operId = "";
    private String remark = "";
    private String curType = "156";//币种 人名币为156
    /**
     * When true, the ALIPAY and WEIXIN checkout paths fetch a QR code with QrCodeTask and
     * broadcast the order, instead of opening the payment activity.
     */
    private boolean printQrcode = false;//是否先获取二维码

    /**
     * Set only when the caller's intent itself starts a payment or refund. A user cancel is
     * broadcast in onActivityResult only while this is true, so cancelling a flow started from the
     * on-screen buttons just returns.
     */
    private boolean payRequested = false;

    private void initViews() {
        progressLayout = (LinearLayout) findViewById(resourceHelper.getId("llProgress"));
        amountView = (TextView) findViewById(resourceHelper.getId("etAmount"));
        mainView = findViewById(resourceHelper.getId("mainView"));

        findViewById(resourceHelper.getId("checkoutMpos")).setOnClickListener(this);
        findViewById(resourceHelper.getId("checkoutMobile")).setOnClickListener(this);
        findViewById(resourceHelper.getId("checkoutWeChat")).setOnClickListener(this);
        
        findViewById(resourceHelper.getId("checkoutWeChat")).setEnabled(true);
        findViewById(resourceHelper.getId("imgWeChat")).setEnabled(true);
        
        findViewById(resourceHelper.getId("tvNotice")).setSelected(true);
        startLoadingAnimation((ImageView) findViewById(resourceHelper.getId("imgLoading")));
        findViewById(resourceHelper.getId("settings")).setOnClickListener(this);
        findViewById(resourceHelper.getId("queryAmount")).setOnClickListener(this);
        findViewById(resourceHelper.getId("btnFinish")).setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // padDevice comes from BaseActivity2 and picks the tablet or phone layout; resourceHelper
        // resolves every id by name at runtime.
        int mainId = resourceHelper.getLayout(padDevice?"upay_activity_main":"upay_activity_main_phone");
        setContentView(mainId);
        initViews();
        // Must follow initViews, because the intent handling writes to amountView and mainView and
        // would hit null views otherwise.
        handleCashierIntent();

        // SyncService is started on every creation, even when the intent is rejected a few lines
        // earlier.
        startService(new Intent(this, SyncService.class));
    }

    @Override
    protected void onDestroy() {
        dismissErrorDialog();
        super.onDestroy();
    }
    
    /**
     * Error broadcasts always carry state 0 plus the code. Because of the permission argument,
     * only receivers holding Manifest.permission.BROADCAST get them.
     */
    private void sendErrorBroadcast(int errorCode) {
        Intent i = new Intent();
        i.putExtra("state", 0);
        i.putExtra("errCode", errorCode);
        i.setAction("com.brisatix.shouqianba");
        sendBroadcast(i, Manifest.permission.BROADCAST);
    }

    /**
     * Reached only from dispatchIntentCategory for the checkout category. A missing operId or
     * amount extra reports PARAME_ERROR. With a payMethod extra, the UI is hidden and the flow
     * starts at once; without one, the screen stays up and the user picks a method through
     * onClick.
     */
    private void handleIntent(Intent i){//处理正常支付开始的Intent
        if (i.hasExtra("operId")) {
			if (!TextUtils.isEmpty(i.getStringExtra("operId"))) {
				operId = i.getStringExtra("operId");
			}
		} else {
			showErrorAndFinish("");
			return;
		}
        
        if (i.hasExtra("remark")) {
			remark = i.getStringExtra("remark");
		}
        
        if(i.hasExtra("amount")){
        	// The -1 default is never used, because this line runs only after hasExtra("amount")
        	// is true.
        	amount = i.getLongExtra("amount", -1);
        	amountView.setText(CommonUtils2.centToString(amount));
        }
        else{
        	showErrorAndFinish("");
        	return;
        }
        // "156" is the currency code the existing comment gives for renminbi; it is used whenever
        // the caller sends no curType.
        if(i.hasExtra("curType"))curType = i.getStringExtra("curType");//币种 人名币为156
        else curType="156";
        if(i.hasExtra("subject"))subject = i.getStringExtra("subject");
        else subject="";
        if(i.hasExtra("notifyUrl"))notifyUrl = i.getStringExtra("notifyUrl");
        if(i.hasExtra("printQrcode"))printQrcode = i.getBooleanExtra("printQrcode",false);
        if (i.hasExtra("payMethod")) {
            hideMainView();
            payRequested = true;
            String payMethodName = i.getStringExtra("payMethod");
            if (!TextUtils.isEmpty(payMethodName)) {
                // valueOf throws IllegalArgumentException for an unknown name, for example "CASH".
                // That is caught in dispatchIntentCategory, which finishes without any broadcast.
                PayMethod method = PayMethod.valueOf(payMethodName);
                switch (method) {
                    case UPAY_FENVETIX:
                        startFenvetixCheckout();
                        break;
                    case UPAY_ALIPAY:
                        if(printQrcode == true){
                        	startQrCodeRequest(method);
                        }else{
                        	startAlipayCheckout();
                        }
                        break;
                    case UPAY_WEIXIN:
                    	if(printQrcode == true){
                    		startQrCodeRequest(method);
                    	}else{
                    		startWechatCheckout();
                    	}
                        break;
                }
            }
        }
    }
    
    /**
     * Reads store, linkOrderId, amount, subject, notifyUrl and operId from the activity on the
     * background thread, so they must be set before execute(). Only the ALIPAY and WEIXIN branches
     * call the server; the UPAY_FENVETIX and default branches leave the result null, which is
     * reported as SERVER_ERROR.
     */
    class QrCodeTask extends AsyncTask<String, Void, HttpResult> {
    	private PayMethod payMethod;

        QrCodeTask(PayMethod method){
        	this.payMethod = method;
        }

    	@Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressLayout.setVisibility(View.VISIBLE);
        }
    	
    	@Override
        protected HttpResult doInBackground(String... bank) {
    		HttpResult result = null;
    		switch(payMethod){
	    		case UPAY_FENVETIX:
	    			break;
	    		case UPAY_ALIPAY:
	    			result = ApiClient.getAlipayQrCode(store.getBrisatix_store_id(), store.getBrisatix_appid(), store.getBrisatix_appkey(), linkOrderId, amount, subject, notifyUrl,operId,UpayTask.getInstance().flag,UpayTask.getInstance().position);
	    			break;
	    		case UPAY_WEIXIN:
	    			result = ApiClient.getWeChatQrCode(store.getBrisatix_store_id(), store.getBrisatix_appid(), store.getBrisatix_appkey(), linkOrderId, amount, subject, notifyUrl,operId,UpayTask.getInstance().flag,UpayTask.getInstance().position);
	    			break;
	    		default:
	    			break;
    		}
    		
    		return result;
        }

        @Override
        protected void onPostExecute(HttpResult result) {
            super.onPostExecute(result);
            
            // On a null result the progress layout stays visible behind the error dialog until the
            // delayed finisher runs.
            if(result == null){
                showErrorWithCode("", PayResultCode.SERVER_ERROR.value());
            }
            else{
            	progressLayout.setVisibility(View.GONE);
            	
            	// 10000 is the success code, the same value CheckPermissionTask tests. Any other
            	// code is passed on unchanged as the broadcast errCode, with the server message in
            	// the dialog.
            	if(result.getCode() == 10000) {
                    sendOrderResult(OrderResult.parse(result.getData()));
                } else {
                    String msg = result.getMsg();
                    showErrorWithCode(msg, result.getCode());
                }
            }
        }
    }
    
    private void startQrCodeRequest(PayMethod method) {
        new QrCodeTask(method).execute();
    }
    
    /**
     * Maps the server order onto broadcast extras, with the order status as errCode. A pay_way of
     * "WEIXIN" or "ALIPAY" becomes the PayMethod name; any other value leaves payMethod unset.
     * Only ALIPAY adds the large and small picture URLs. The activity finishes at once, with no
     * two-second delay.
     */
    private void sendOrderResult(OrderResult result){
    	Intent i = new Intent();
        i.setAction("com.brisatix.shouqianba");
        i.putExtra("orderId", result.getStore_owner_order_sn());
        i.putExtra("transactionId", result.getOrder_sn());
        i.putExtra("operId", result.getOperator());
        i.putExtra("amount", result.getTotal_fee());
        i.putExtra("time", result.getCtime());
        i.putExtra("errCode", result.getStatus());
        i.putExtra("batchNo", "");
        if ("WEIXIN".equals(result.getPay_way())) {
            i.putExtra("payMethod", PayMethod.UPAY_WEIXIN.name());
        }
        if ("ALIPAY".equals(result.getPay_way())) {
            i.putExtra("payMethod", PayMethod.UPAY_ALIPAY.name());
            i.putExtra("printQrcodeLarge",result.getBig_pic_url());
            i.putExtra("printQrcodeSmall",result.getSmall_pic_url());
        }
        i.putExtra("printQrcode",result.getQr_code());
        sendBroadcast(i, Manifest.permission.BROADCAST);
        finish();
    }
    
    /**
     * Walks every field found by reflection and stops at the first null, showing its name and
     * broadcasting PARAME_ERROR. is_landscape is the only field allowed to be null: it is set to
     * false on this.store, which is the same object CheckPermissionTask passes in.
     */
    private boolean checkStoreFields(Store store) {
        String[] names = ReflectUtils.getFiledName(store);
        for (int i = 0; i < names.length; i++) {
            String key = names[i];
            Object value = ReflectUtils.getFieldValueByName(key, store);
            if (key.equals("is_landscape") && value == null) {
                //缺省时按非横屏处理
                this.store.setIs_landscape(false);
                continue;
            }
            if (value == null) {
                showErrorAndFinish("" + key + "");
                return false;
            }
        }
        return true;
    }
    
    /**
     * Always broadcasts PARAME_ERROR whatever the message. The new Handler binds to the calling
     * thread's looper, which is the main thread for every caller here. MainActivityFinisher is
     * posted 2000 ms later so the dialog stays visible first.
     */
    private void showErrorAndFinish(String msg){
    	showErrorDialog(msg);
        sendErrorBroadcast(PayResultCode.PARAME_ERROR.value());
        Handler handler = new Handler();
        handler.postDelayed(new MainActivityFinisher(this), 2000);//延迟两秒
    }

    /**
     * Same as showErrorAndFinish, except the caller chooses the broadcast code and
     * MainActivityFinisherAlt is the runnable posted after 2000 ms.
     */
    private void showErrorWithCode(String msg, int errCode){
    	showErrorDialog(msg);
        sendErrorBroadcast(errCode);
        Handler handler = new Handler();
        handler.postDelayed(new MainActivityFinisherAlt(this), 2000);//延迟两秒
    }
    /**
     * Checks run in a fixed order: action, network, UpayTask credentials, amount, category, then
     * loading the store. A null intent returns with the main screen still shown and nothing
     * broadcast.
     */
    private void handleCashierIntent(){
        Intent i = getIntent();
        if(i == null) {
            return ;
        }
        // Any action other than exactly "cn.brisatix.upay.CASHIER" is rejected with PARAME_ERROR.
        if (!"cn.brisatix.upay.CASHIER".equals(i.getAction())) {
            hideMainView();
            showErrorAndFinish("");
            return ;
        }

        if (!CommonUtils2.isNetworkConnected(this)) {//无法正确访问网络时
            showErrorWithCode("", PayResultCode.NET_ERROR.value());
            return ;
        }

        // Each of storeId, appId and appKey must be non-null and non-empty; they are the same
        // values CheckPermissionTask later sends to the server.
        if (UpayTask.getInstance().storeId == null || UpayTask.getInstance().appKey == null || UpayTask.getInstance().appId == null
        		|| UpayTask.getInstance().storeId.isEmpty() ||UpayTask.getInstance().appId.isEmpty()||UpayTask.getInstance().appKey.isEmpty()) {
        	showErrorAndFinish("SDK初始化失败，请重新启动应用");
        }

        if(i.hasExtra("linkOrderId")){
        	linkOrderId = i.getStringExtra("linkOrderId");
        }

        if(i.hasExtra("amount")){
        	// Unlike handleIntent, the default here is 0, but again it is only read once the extra
        	// exists.
        	amount = i.getLongExtra("amount", 0);
        	amountView.setText(CommonUtils2.centToString(amount));
        }
        else{
        	showErrorAndFinish("");
        	return;
        }
        
        // This pass only checks the category early and hides the screen for revoke. valueOf throws
        // on an unknown name, and a null name throws too; both are caught by the generic handler
        // and reported as PARAME_ERROR.
        if (i.hasExtra("category")) {
            String category = i.getStringExtra("category");
            try {
                MsgInfo.Category appCategory = MsgInfo.Category.valueOf(category);
                switch (appCategory) {
                    case revoke:
                        hideMainView();
                        break;
                    case checkout:
                        break;
                    case query:
                        break;
                }
            } catch (Exception e) {
                showErrorAndFinish("");
            }
        }

        // initStatus 1 with a cached store skips the network. Status 2 reports CHECK_WAIT. Any
        // other value triggers a permission check on the server.
        if (UpayTask.getInstance().initStatus == 1 && UpayTask.getInstance().store != null) {
            store = UpayTask.getInstance().store;
            dispatchIntentCategory();
        } else {
            if (UpayTask.getInstance().initStatus == 2) {
                showErrorWithCode("正在验证中！", PayResultCode.CHECK_WAIT.value());
                hideMainView();
            } else {
                hideMainView();
                new CheckPermissionTask().execute();
            }
        }
    }

    /**
     * Sets UpayTask.initStatus to 1 on success. A null result gives 0 with SERVER_ERROR, and a
     * non-10000 code gives 0 with CHECK_FAIL, so the next launch runs the check again.
     */
    class CheckPermissionTask extends AsyncTask<Void, Void, HttpResult> {
        @Override
        protected HttpResult doInBackground(Void... params) {
            return ApiClient.checkPermissions(UpayTask.getInstance().storeId,UpayTask.getInstance().appId,UpayTask.getInstance().appKey);
        }
        
        @Override
        protected void onPostExecute(HttpResult result) {   
        	if (result == null) {
        		hideMainView();
                UpayTask.getInstance().initStatus = 0;
                showErrorWithCode("", PayResultCode.SERVER_ERROR.value() );
            } 
        	else {
        		if (result.getCode() == 10000) {
                    store = Store.parseStore(result.getData());
                    // When a required store field is null, the error is already shown and
                    // broadcast by checkStoreFields, and initStatus is left unchanged.
                    if (!checkStoreFields(store)) {
                        return;
                    }
                    UpayTask.getInstance().initStatus = 1;
                    Logger2.verbose("");
                    hideMainView();
                    dispatchIntentCategory();
                } 
        		else {
                    hideMainView();
                    UpayTask.getInstance().initStatus = 0;
                    showErrorWithCode("", PayResultCode.CHECK_FAIL.value());
                }
            }
        }
    }

    /**
     * Reads the category from getIntent() again, after the store is available. checkout also needs
     * a non-empty linkOrderId. query and any other valid category match no case, so nothing is
     * started and the screen is left to the buttons.
     */
    private void dispatchIntentCategory() {//根据Intent不同进行分发控制
        Intent i = getIntent();
        if (i.hasExtra("category")) {//category的类型有查询、结算、退款
            String category = i.getStringExtra("category");
            try {
                MsgInfo.Category appCategory = MsgInfo.Category.valueOf(category);
                switch (appCategory) {
                    case checkout:
                    	if(TextUtils.isEmpty(linkOrderId)){
                    		showErrorAndFinish("缺少ARG_LINK_ORDER_ID");
                    		break;
                    	}
                        handleIntent(i);
                        break;
                    case revoke:
                        handleRevoke(i);
                        break;
                }
            } catch (IllegalArgumentException e) {
                finish();
            }
        } else {
            showErrorAndFinish("");
        }

    }
    
    /**
     * Refunds match lowercase "alipay" and "wechat", unlike the PayMethod names used for checkout.
     * Any other payMethod value, including null, goes to the Fenvetix refund.
     */
    private void handleRevoke(Intent i) {
        payRequested = true;
        System.out.println("-------------toRevoke----------------");
        if (i.hasExtra("payMethod")) {
            String payMethodName = i.getStringExtra("payMethod");
            if ("alipay".equals(payMethodName)) {
            	startAlipayRevoke(i);
            } else if ("wechat".equals(payMethodName)){
            	startWechatRevoke(i);
            }else{
            	StartFenvetixRevoke(i);
            }
        } else {
            showErrorAndFinish("");
        }
    }

    /**
     * Forwards the caller's own intent, re-targeted, so every extra the caller sent reaches
     * AlipayActivity. Refund request codes are 1001, 2001 and 3001, against 1000, 2000 and 3000
     * for checkout, but onActivityResult branches on resultCode rather than these.
     */
    private void startAlipayRevoke(Intent i) {
    	Logger2.error("","-------------alipayRevoke----------------");
        i.setClass(this, AlipayActivity.class);
        i.putExtra("amount", amount);
        i.putExtra("arg_store", store);//存储从api中获取到的商户信息
        
        startActivityForResult(i, 2001);
    }
    
    private void startWechatRevoke(Intent i) {
    	Logger2.error("","-------------alipayRevoke----------------");
        i.setClass(this, WechatActivity.class);
        i.putExtra("amount", amount);
        i.putExtra("arg_store", store);//存储从api中获取到的商户信息
        
        startActivityForResult(i, 3001);
    }
    

    private void StartFenvetixRevoke(Intent i) {
    	Logger2.error("","-------------fenvetixRevoke----------------");
        i.setClass(this, MposActivity.class);
        i.putExtra("arg_store", store);
        i.putExtra("category", MsgInfo.Category.revoke.name());
        startActivityForResult(i, 1001);
    }

    /**
     * Started with startActivity, so no result comes back and this activity sends no broadcast for
     * a query.
     */
    private void startFenvetixQuery() {
    	Logger2.error("","-------------fenvetixQuery----------------");
        Intent i = new Intent(this, MposActivity.class);
        
        i.putExtra("arg_store", store);
        i.putExtra("amount", amount);
        i.putExtra("curType", curType);
        i.putExtra("category", MsgInfo.Category.query.name());
        
        startActivity(i);
    }

    // 验证mPos mac地址是否第一次
    private boolean isMposBound() {
        String mAc = AppConfig.getMposMac(this);
        boolean isBind=false;
        if (mAc == null || "".equals(mAc)) {
            startActivityForResult(new Intent(this, SettingsActivity.class), MsgInfo.SETTING_RESULT_CODE_MPOS);
        } else {
            isBind = true;
        }
        return isBind;
    }

    /**
     * Does nothing here when no MAC is bound; the retry happens from onActivityResult once
     * SettingsActivity returns.
     */
    private void startFenvetixCheckout() {
    	Logger2.error("","-------------fenvetixChecout----------------");
        if (isMposBound()) {
            Intent intent = new Intent(this, MposActivity.class);
            intent.putExtra("arg_store", store);
            intent.putExtra("linkOrderId", linkOrderId);
            intent.putExtra("amount", amount);
            intent.putExtra("curType", curType);
            intent.putExtra("category", MsgInfo.Category.checkout.name());
            intent.putExtra("operId", operId);
            intent.putExtra("remark", remark);
            intent.putExtra("flag", UpayTask.getInstance().flag);

            intent.putExtra("position",UpayTask.getInstance().position);
            
            startActivityForResult(intent, 1000);
            // The screen is hidden after launching, so a return from MposActivity does not flash
            // the picker.
            hideMainView();
        }

    }

    private void startAlipayCheckout() {
        Logger2.error("","-------------alipayChecout----------------");
        Intent intent = new Intent(this, AlipayActivity.class);
        intent.putExtra("arg_store", store);
        intent.putExtra("linkOrderId", linkOrderId);
        intent.putExtra("amount", amount);
        intent.putExtra("subject", subject);
        intent.putExtra("category", MsgInfo.Category.checkout.name());
        intent.putExtra("operId", operId);
        intent.putExtra("remark", remark);
        intent.putExtra("flag", UpayTask.getInstance().flag);
        
        intent.putExtra("position",UpayTask.getInstance().position);
        
        startActivityForResult(intent, 2000); 
    }
    
    private void startWechatCheckout() {
        Logger2.error("","-------------weChatCheckout----------------");
        
        Intent intent = new Intent(this, WechatActivity.class);
        intent.putExtra("arg_store", store);
        intent.putExtra("linkOrderId", linkOrderId);
        intent.putExtra("amount", amount);
        intent.putExtra("subject", subject);
        intent.putExtra("category", MsgInfo.Category.checkout.name());
        intent.putExtra("operId", operId);
        intent.putExtra("remark", remark);
        intent.putExtra("flag", UpayTask.getInstance().flag);
        
        intent.putExtra("position",UpayTask.getInstance().position);
        
        startActivityForResult(intent, 3000); 
    }

    /**
     * Makes the content invisible and the window background transparent, so only dialogs and child
     * activities show while a flow runs without the picker.
     */
    private void hideMainView(){
    	mainView.setVisibility(View.INVISIBLE);
    	getWindow().setBackgroundDrawableResource(resourceHelper.getColor("brisatix_upay_transparent"));
    }

    // ---------------for ErrorDialog---------------------
    private void showErrorDialog(String err) {
        // Dismisses any earlier dialog so at most one is shown; onDestroy calls the same method so
        // no dialog is left attached to a destroyed activity.
        dismissErrorDialog();
        errorDialog = new MessageDialog(this, resourceHelper.getDrawable("brisatix_icon_error"), err);
        errorDialog.show();
    }

    private void dismissErrorDialog() {
        if (this.errorDialog != null) {
            if (this.errorDialog.isShowing()) {
                this.errorDialog.dismiss();
            }
            this.errorDialog = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the settings return is matched by requestCode. Every other return is matched by the
        // resultCode the child activity set.
        if (requestCode == MsgInfo.SETTING_RESULT_CODE_MPOS) {
            // mPos 设置
            if (isMposBound()) {
                startFenvetixCheckout();
            } else {
                finish();
            }
        } else {

            // 退回
            Logger2.error("----onActivityResult----");
            String errcode;
            // Each known checkout or refund code forwards the child's result intent as the
            // broadcast; errcode is only logged.
            switch(resultCode){
                case MsgInfo.ALIPAY_RESULT_CODE_REVOKE:
                    errcode = "";
                    break;
                case MsgInfo.ALIPAY_RESULT_CODE_CHECKOUT:
                    errcode = "";
                    break;
                case MsgInfo.FENVETIX_RESULT_CODE_REVOKE:
                    errcode = "";
                    break;
                case MsgInfo.FENVETIX_RESULT_CODE_CHECKOUT:
                    errcode = "";
                    break;
                case MsgInfo.UPAY_CANCELED_BY_USER:
                    if (payRequested){
                        sendErrorBroadcast(PayResultCode.PAY_CANCEL.value());
                        finish();
                    }
                    return;
                case MsgInfo.WECHAT_RESULT_CODE_REVOKE:
                    errcode = "";
                    break;
                case MsgInfo.WECHAT_RESULT_CODE_CHECKOUT:
                    errcode = "";
                    break;
                // An mPOS reverse is reported as PAY_CANCEL whether or not payRequested is set.
                case MsgInfo.FENVETIX_RESULT_CODE_REVERSE:
                    sendErrorBroadcast(PayResultCode.PAY_CANCEL.value());
                    finish();
                    return;
                // Unrecognised result codes return without broadcasting or finishing, which leaves
                // this activity open.
                default:
                    return;
            }
            Logger2.error("UpaySDK", errcode);
            // data is the child's own result intent, so its extras reach receivers unchanged;
            // these result codes rely on the child returning a non-null intent.
            data.setAction("com.brisatix.shouqianba");
            sendBroadcast(data, Manifest.permission.BROADCAST);
            finish();
        }
    }

    /**
     * Flows started here leave payRequested false. Settings receives the store name, or "" when
     * the store has not been loaded yet.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id ==  resourceHelper.getId("checkoutMpos")){//进行拉卡拉支付
            startFenvetixCheckout();
        } else if (id ==  resourceHelper.getId("checkoutMobile")){//跳转到支付宝支付界面
            startAlipayCheckout();
        } else if (id ==  resourceHelper.getId("checkoutWeChat")){//跳转到微信支付
        	startWechatCheckout();
        } else if (id ==  resourceHelper.getId("settings")){//跳转到拉卡拉设置
            Intent intent = new Intent(this, SettingsActivity.class);
            intent.putExtra("store_name",store==null?"":store.getStore_name());
            startActivity(intent);
        } else if (id ==  resourceHelper.getId("queryAmount")){//进行拉卡拉查询
        	startFenvetixQuery();
        } else if (id ==  resourceHelper.getId("btnFinish")){//点击返回键
        	finish();
        }
    }
}
