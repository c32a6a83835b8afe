/*
 * Shows the amount passed in by the caller and a list of payment channels fetched for the
 * logged-in user, then routes a tapped channel by its way code. Codes 110 to 117 start a QR scan,
 * some codes open a channel-specific screen, and code 103 creates an order on the server and opens
 * the returned link. initData starts the fetch whose observer refills mUnionPayChannels and
 * refreshes passAdapter. initActivity relies on money and onItemClickListener already being set by
 * initData. The scan result returns through onActivityResult, which posts the scanned code with
 * the way, amount and user id stored when the channel was tapped.
 */
package com.dalveRex.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bean.BankAccountAndPayChannel;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.http.HttpMethods;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.nova.lfh.zxing.RScannerActivity;
import com.beltetra.adapter.OnItemClickListener;
import com.beltetra.data.Datas_bankedcard;
import com.beltetra.data.UnionPayChannel;
import com.beltetra.method.MyApp;
import com.dalveRex.view.adpter.PassAdapter;
import com.dalveRex.view.base.BaseActivity;
import com.dalveRex.view.channe.hengfeng.HengfengRzActivity;
import com.dalveRex.view.channe.huixiang.HuixiangRZActivity;
import com.dalveRex.view.channe.huixiang.HuixiangzfActivity;
import com.dalveRex.view.channe.ronghui.RhKjzfActivity;
import com.dalveRex.view.channe.ronghui.RhuiRZhuActivity;
import com.dalveRex.view.channe.ronghui.RhuiZwmActivity;
import com.dalveRex.view.util.SystemUtil;
import com.dalveRex.view.util.Util;
import com.briverel.online.R;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Payment-channel picker for a fixed amount; channel limits are checked here before any payment
 * flow is started.
 */
public class ZfbPassActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Cached application object, read for the logged-in user's data before every request.
     */
    private MyApp application;
    private LayoutInflater inflater;

    ListView passLv;
    TextView money_zfbPass_tv;
    /**
     * Amount from the launching intent; it is compared with each channel's min and max and sent as
     * "amount" in both order and scan requests.
     */
    private float money;
    PassAdapter passAdapter;
    /**
     * Built in initData and handed to passAdapter in initActivity, so initData must have run first
     * for rows to respond to taps.
     */
    OnItemClickListener onItemClickListener;
    /**
     * Loading dialog shared by all requests; each request start replaces it, so later closeDialog
     * calls close the most recently created one.
     */
    Dialog dialog;

    /**
     * Stays 0 when no user is loaded, and that 0 is then sent as user_id by the order and scan
     * requests.
     */
    int userid;
    /**
     * Copied from the tapped channel; onActivityResult and isChannelRz read it later, so it always
     * reflects the last channel tapped.
     */
    int way;
    String controller;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_zfb_pass);
    }

    @Override
    public void initActivity() {
        Log.e("initActivity", money + "");
        // Float concatenation, e.g. 12.5f shows as ￥12.5 and 10f as ￥10.0.
        money_zfbPass_tv.setText("￥" + money);
        Log.e("initActivity", money_zfbPass_tv.getText() + "");

        // The adapter is given the same mUnionPayChannels list that the observer clears and
        // refills in place, followed by notifyDataSetChanged on this adapter.
        passAdapter = new PassAdapter(getApplicationContext(), mUnionPayChannels);
        passAdapter.setOnItemClickListener(onItemClickListener);
        passLv.setAdapter(passAdapter);
    }

    @Override
    public void initView() {
        passLv = (ListView) myFindViewById(R.id.select_zfbPass_lv);
        myFindViewById(R.id.zfbPass_image_back).setOnClickListener(this);
        money_zfbPass_tv = (TextView) myFindViewById(R.id.money_zfbPass_tv);
        //支付通道
        myFindViewById(R.id.zfbPass_text_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ZfbPassActivity.this, PassFlActivity.class);
                startActivity(intent);
            }
        });
    }
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void initData() {
        Intent data = getIntent();
        // Falls back to 0.01 when the caller put no "money" extra.
        money = data.getFloatExtra("money", 0.01f);

        application = (MyApp) getApplication();
        if (null != application.getDatas_load()) {
            // Integer.parseInt throws NumberFormatException if the stored id is not numeric.
            userid = Integer.parseInt(application.getDatas_load().getId());
        }


        inflater = getLayoutInflater();
        // This dialog is closed by the channel observer in onNext or onError; when no user is
        // loaded no request is made and neither callback runs.
        dialog = Util.createLoadingDialog(this);
        // The first call only logs its response; the second one fills mBankedCards and
        // mUnionPayChannels through mAccountsAndChannelsObserver.
        myGetbanklistAndUnionPayChannel();
        getbanklistAndUnionPayChannel();

        // OnItemClick does not route directly: it installs a click listener on the row view, and
        // the routing below runs when that view is clicked, using the captured position.
        onItemClickListener = new OnItemClickListener() {
            @Override
            public void OnItemClick(View view, int position) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // When PassfastClick returns true the click is ignored.
                        if (!PassfastClick()) {
                            Log.e("mUnionlsway_id", mUnionPayChannels.toString());
                            // Stored in fields because onActivityResult needs the tapped channel's
                            // way after the scanner returns.
                            way = mUnionPayChannels.get(position).getWay();
                            controller = mUnionPayChannels.get(position).getController();
                            UnionPayChannel unionPayChannel = mUnionPayChannels.get(position);
                            Intent intent;
                            Log.e("mUonPayChanstion)",way+"");
                            // Limits are checked before any way code, so they apply to every
                            // channel; e.g. money 5 with a minimum of 10 shows the below-minimum
                            // alert and launches nothing.
                            if (money < unionPayChannel.getMinamount() ){
                                showAlertDialog("交易金额小于单笔最小额度");
                            }else if (money > unionPayChannel.getMaxamount()){
                                showAlertDialog("交易金额大于单笔最大额度");

                            }else if (110 <= way && way <= 117){
                                if (money < unionPayChannel.getMinamount() ){
                                    showAlertDialog("交易金额小于单笔最小额度");
                                }else if (money > unionPayChannel.getMaxamount()){
                                    showAlertDialog("交易金额大于单笔最大额度");
                                }else {
                                    new IntentIntegrator(ZfbPassActivity.this).
                                            setCaptureActivity(RScannerActivity.class).initiateScan();
                                }
                            }else {
                                // Ways 81, 97, 99 and 101 open RhuiZwmActivity, 83 opens
                                // HengfengRzActivity and 103 creates an order; any other way does
                                // nothing.
                                switch (way) {
                                    case 81:
                                    case 97:
                                    case 99:
                                    case 101:
                                        // The channel object, the amount as a float and the flag
                                        // "fmZfbZwm" are passed on to the next screen.
                                        intent = new Intent();
                                        intent.setClass(ZfbPassActivity.this, RhuiZwmActivity.class);
                                        intent.putExtra("UnionPayChannel", unionPayChannel);
                                        intent.putExtra("money", money);
                                        intent.putExtra("flag", "fmZfbZwm");
                                        startActivity(intent);
                                        break;

                                    case 83:
                                        intent = new Intent();
                                        intent.setClass(ZfbPassActivity.this, HengfengRzActivity.class);
                                        intent.putExtra("UnionPayChannel", unionPayChannel);
                                        intent.putExtra("money", money);
                                        intent.putExtra("flag", "fmZfbZwm");
                                        startActivity(intent);
                                        break;
                                    //创建订单后打开返回的链接
                                    case 103:
                                        // Assigned to the shared field so this request's callbacks
                                        // close this dialog.
                                        dialog = Util.createLoadingDialog(ZfbPassActivity.this);
                                        // Posts user_id, way and amount; with CacheMode.NO_CACHE
                                        // every tap reaches the server.
                                        OkGo
                                                .<String>post("https://app.example:8384/index.php?g=Api&m=Huichao&a=createOrder")
                                                .tag(this)
                                                .cacheMode(CacheMode.NO_CACHE)
                                                .cacheKey("no_cache")
                                                .cacheTime(5000)
                                                .params("user_id", userid)
                                                .params("way", way)
                                                .params("amount", money)
                                                .execute(new StringCallback() {
                                                    @Override
                                                    public void onSuccess(Response<String> response) {

                                                        Util.closeDialog(dialog);
                                                        JSONObject jsonObject = null;
                                                        try {
                                                            jsonObject = new JSONObject(response.body());

                                                            // A success body must hold the link at data.data;
                                                            // otherwise the server's "info" text is shown
                                                            // through tishi.
                                                            if (jsonObject.getString("flag").equals("success")) {
                                                                String url = jsonObject.getJSONObject("data").getString("data");
                                                                Uri parse = Uri.parse(url);
                                                                try {
                                                                    // URI_INTENT_SCHEME parsing accepts intent: URIs as
                                                                    // well as plain links; the BROWSABLE category and
                                                                    // the null component and selector keep the launch
                                                                    // from targeting an explicit component named inside
                                                                    // the URI.
                                                                    Intent intent = Intent.parseUri(url,
                                                                            Intent.URI_INTENT_SCHEME);
                                                                    intent.addCategory("android.intent.category.BROWSABLE");
                                                                    intent.setComponent(null);
                                                                    intent.setSelector(null);
                                                                    startActivity(intent);
                                                                } catch (URISyntaxException e) {
                                                                    e.printStackTrace();
                                                                    // A link that cannot be parsed shows an
                                                                    // invalid-payment-link toast.
                                                                    Toast.makeText(ZfbPassActivity.this, "支付链接无效", Toast.LENGTH_SHORT).show();
                                                                }

                                                            } else {
                                                                tishi(jsonObject.getString("info"));
                                                            }

                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                            Toast.makeText(ZfbPassActivity.this, "订单数据解析失败", Toast.LENGTH_SHORT).show();
                                                        }
                                                    }

                                                    @Override
                                                    public void onFinish() {
                                                        Util.closeDialog(dialog);
                                                        super.onFinish();
                                                    }
                                                });
                                        break;
                                    default:
                                        break;
                                }
                            }

                        }

                    }
                });

            }

            // This overload has an empty body, so calls through it do nothing.
            @Override
            public void OnItemClick(View view, Object object, int position) {

            }
        };



    }

    /**
     * Filled by the observer from the response's bank list.
     */
    private ArrayList<Datas_bankedcard> mBankedCards = new ArrayList<>();
    /**
     * Filled by the observer from the response's channel list and shown by passAdapter.
     */
    private ArrayList<UnionPayChannel> mUnionPayChannels = new ArrayList<>();



    /**
     * 判断通道是否入驻
     */
    private void isChannelRz(final String controller, final UnionPayChannel unionPayChannel) {
        if (null == application.getDatas_load()) {
            return;
        } else {
            // A local copy that shadows the field and is re-read from the logged-in user.
            final int userid = Integer.parseInt(application.getDatas_load().getId());
            AsyncHttpClient ahc = new AsyncHttpClient();
            RequestParams params = new RequestParams();
            params.put("user_id", userid);

            params.put("controller", controller);
            Log.e(" 判断通道是否入驻params", params.toString());

            ahc.post("https://app.example:8384/index.php?g=Api&m=public&a=merchantWhether", params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                    try {
                        String result = new String(bytes, "utf-8");

                        Log.e("判断通道是否入驻", result);
                        try {
                            // The status is read from data.data.status; a missing key throws
                            // JSONException and nothing opens.
                            int status = new JSONObject(result).getJSONObject("data").getJSONObject("data").getInt("status");
                            Intent intent;
                            // Switches on the field way rather than on the channel argument, so
                            // way must already hold the tapped channel's code.
                            switch (way) {
                                //status 为 1 表示已入驻
                                case 79:
                                    intent = new Intent();
                                    if (status == 1) {
                                        intent.setClass(ZfbPassActivity.this, RhuiZwmActivity.class);
                                        intent.putExtra("UnionPayChannel", unionPayChannel);
                                        intent.putExtra("money", money);
                                        startActivity(intent);
                                    } else {
                                        intent.setClass(ZfbPassActivity.this, RhuiRZhuActivity.class);
                                        intent.putExtra("UnionPayChannel", unionPayChannel);
                                        intent.putExtra("money", money);
                                        startActivity(intent);
                                    }
                                    break;
                                case 75:
                                    intent = new Intent();
                                    if (status == 1) {
                                        intent.setClass(ZfbPassActivity.this, RhKjzfActivity.class);
                                        intent.putExtra("UnionPayChannel", unionPayChannel);
                                        intent.putExtra("money", money);
                                        startActivity(intent);
                                    } else {
                                        intent.setClass(ZfbPassActivity.this, RhuiRZhuActivity.class);
                                        intent.putExtra("UnionPayChannel", unionPayChannel);
                                        intent.putExtra("money", money);
                                        startActivity(intent);
                                    }
                                    break;
                                case 76:
                                    intent = new Intent();
                                    if (status == 1) {
                                        intent.setClass(ZfbPassActivity.this, HuixiangzfActivity.class);
                                        intent.putExtra("UnionPayChannel", unionPayChannel);
                                        intent.putExtra("money", money);
                                        startActivity(intent);
                                    } else {
                                        intent.setClass(ZfbPassActivity.this, HuixiangRZActivity.class);
                                        intent.putExtra("UnionPayChannel", unionPayChannel);
                                        intent.putExtra("money", money);
                                        startActivity(intent);
                                    }
                                    break;

                                default:
                                    Toast.makeText(ZfbPassActivity.this, "该通道暂未开放，敬请期待", Toast.LENGTH_SHORT).show();

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }

                // Failures are ignored: no dialog or message is shown.
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {

                }
            });
        }
    }


    /**
     * 获取支付宝扫码，通道列表,银行卡列表
     */
    private void myGetbanklistAndUnionPayChannel() {
        if (null == application.getDatas_load()) {
            return;
        } else {
            final int userid = Integer.parseInt(application.getDatas_load().getId());
            AsyncHttpClient ahc = new AsyncHttpClient();
            RequestParams params = new RequestParams();
            params.put("userid", userid);
            params.put("type", 1);
            params.put("kind", 2);
            Log.e(" 获取支付宝对应的通道列表params", params.toString());

            ahc.post("https://app.example:8384/index.php?g=Api&m=Gallery&a=getMergeGallBank", params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {

                    try {
                        String result = new String(bytes, "utf-8");
                        Log.e("WO获取支付宝对应的通道列表", result);


                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {

                }
            });

        }
    }

    /**
     * The result goes to mAccountsAndChannelsObserver; when no user is loaded no request is made.
     */
    private void getbanklistAndUnionPayChannel() {
        if (null != application.getDatas_load()) {
            int userid = Integer.parseInt(application.getDatas_load().getId());
            HttpMethods.getInstance().getBankAccountAndUnionPayChannel(mAccountsAndChannelsObserver, userid, 1, 2);
        }

    }
    /**
     * Applies the bank-and-channel response to the lists and the adapter, and closes the loading
     * dialog on data or error.
     */
    private Observer<BankAccountAndPayChannel> mAccountsAndChannelsObserver = new Observer<BankAccountAndPayChannel>() {
        @Override
        public void onSubscribe(Disposable d) {
        }

        @Override
        public void onNext(BankAccountAndPayChannel value) {
            if (null != value) {
                List<Datas_bankedcard> baList = value.getBanklist();
                List<UnionPayChannel> clist = value.getGalllist();
                // A null or empty list keeps the previous contents instead of clearing them; e.g.
                // an empty galllist leaves the old channels on screen.
                if (baList != null && baList.size() > 0) {
                    mBankedCards.clear();
                    mBankedCards.addAll(baList);
                }
                if (clist != null && clist.size() > 0) {
                    mUnionPayChannels.clear();
                    mUnionPayChannels.addAll(clist);
                    // passAdapter is still null if data arrives before initActivity; the adapter
                    // then reads the already-filled list when it is created.
                    if (null != passAdapter) {
                        passAdapter.notifyDataSetChanged();
                    }
                }
                // A null value skips this, leaving the dialog open.
                Util.closeDialog(dialog);
            }
        }

        @Override
        public void onError(Throwable e) {
            Util.closeDialog(dialog);
            // Shows the throwable's message as a toast after closing the dialog.
            Toast.makeText(ZfbPassActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onComplete() {

        }
    };
    @Override
    public void onClick(View v) {
        // Only the back image is handled; it closes this screen.
        switch (v.getId()) {
            case R.id.zfbPass_image_back:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("onActivityResult", "requestCode" + requestCode);
        // parseActivityResult returns null for results that did not come from the scanner, so
        // other results are ignored.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null) {
            String qrCode = result.getContents();
            // A cancelled scan gives empty contents, and nothing is sent.
            if (!TextUtils.isEmpty(qrCode)) {
                Log.e("qrCode", qrCode);
                dialog = Util.createLoadingDialog(this);
                if (qrCode.length() > 0) {
                    // Posts the scanned code as auth_code with the device id as terminal_id, plus
                    // the way and amount saved when the channel was tapped.
                    OkGo
                            .<String>post("https://app.example:8384/index.php?g=Api&m=Fumin&a=pullWithImp")
                            .tag(this)
                            .cacheMode(CacheMode.NO_CACHE)
                            .cacheKey("no_cache")
                            .cacheTime(5000)
                            .params("user_id", userid)
                            .params("way", way)
                            .params("amount", money)
                            .params("auth_code", qrCode)
                            .params("terminal_id", SystemUtil.getDeviceId(this))
                            .execute(new StringCallback() {
                                @Override
                                public void onSuccess(Response<String> response) {
                                    Util.closeDialog(dialog);

                                    try {
                                        JSONObject jsonObject = new JSONObject(response.body());
                                        // info is the default message. On flag success with a data
                                        // key it becomes data.data.msg, and a data.data.code of
                                        // "10000" replaces it with a recharge-successful message.
                                        // Any other code shows msg, and any other flag shows info.
                                        String infor = jsonObject.getString("info");
                                        if (jsonObject.getString("flag").equals("success")) {
                                            if (jsonObject.has("data")) {
                                                infor = jsonObject.getJSONObject("data").getJSONObject("data").getString("msg");
                                                if (jsonObject.getJSONObject("data").getJSONObject("data")
                                                        .getString("code").equals("10000")) {
                                                    infor = "充值成功";
                                                    tishi(infor);
                                                    return;
                                                }

                                            }

                                        }
                                        tishi(infor);

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        // A parse failure shows a toast asking the user to check
                                        // the order status.
                                        Toast.makeText(ZfbPassActivity.this, "支付结果解析失败，请查询订单状态", Toast.LENGTH_SHORT).show();
                                    }

                                }

                                // Closes the dialog after success or failure.
                                @Override
                                public void onFinish() {
                                    super.onFinish();
                                    Util.closeDialog(dialog);
                                }
                            });
                }
            }

        }
    }

    /**
     * Kept in a field so the positive button's listener can dismiss this dialog.
     */
    AlertDialog alertDialog;
    /**
     * Shows a modal message with a single confirm button that only dismisses it.
     */
    private void showAlertDialog(String message) {
        alertDialog = new AlertDialog.Builder(this).
                setTitle("提示").setMessage(message).
                setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();
                    }
                }).create();
        alertDialog.show();
    }
}
