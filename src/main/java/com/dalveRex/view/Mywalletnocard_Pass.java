/*
 * Shows the payment amount passed in by the caller and lists the payment channels available to the
 * logged-in user, then sends each tapped channel to its own follow-up screen. On start it asks the
 * server for the user's bank cards and channels. Results come back through an RxJava observer that
 * fills two shared lists; the list adapter is built over the channel list, so the rows appear once
 * it is filled. A tap first checks the amount against the channel's single-transaction minimum and
 * maximum. It then either starts a channel screen directly or first asks the server whether the
 * user is already registered with that channel and picks a screen from the reply. The field way
 * holds the tapped channel's code and is read again inside the asynchronous reply handlers.
 */
package com.dalveRex.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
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
import com.beltetra.adapter.OnItemClickListener;
import com.beltetra.data.Datas_bankedcard;
import com.beltetra.data.UnionPayChannel;
import com.beltetra.method.MyApp;
import com.dalveRex.view.adpter.PassAdapter;
import com.dalveRex.view.base.BaseActivity;
import com.dalveRex.view.channe.Jiupai.JiupaiActivity;
import com.dalveRex.view.channe.changjie.ChangjieRzActivity;
import com.dalveRex.view.channe.changjie.CjieKjzfActivity;
import com.dalveRex.view.channe.gaohuitong.GhtSelectActivity;
import com.dalveRex.view.channe.huicao.HuicSelectActivity;
import com.dalveRex.view.channe.huicao.LotteryHtmlActivity;
import com.dalveRex.view.channe.kalian.KlSelectActivity;
import com.dalveRex.view.channe.mobao.MobaoczActivity;
import com.dalveRex.view.channe.rongbangfd.RbSelectActivity;
import com.dalveRex.view.channe.rongbangjf.RbjfSelectActivity;
import com.dalveRex.view.channe.ronghui.RhKjzfActivity;
import com.dalveRex.view.channe.ronghui.RhuiRZhuActivity;
import com.dalveRex.view.channe.ronghui.RhuiZwmActivity;
import com.dalveRex.view.channe.tongfutong.TftZfActivity;
import com.dalveRex.view.channe.yibao.YbSelectActivity;
import com.dalveRex.view.channe.zhangcaitong.SeletCardActivity;
import com.dalveRex.view.channe.zhongfu.ZhongfuActivity;
import com.dalveRex.view.util.Util;
import com.briverel.online.R;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen life cycle is split across the BaseActivity hooks overridden here: setContentView,
 * initView, initData and initActivity, with view click events handled by onClick.
 */
public class Mywalletnocard_Pass extends BaseActivity implements View.OnClickListener {

    /**
     * Application object that supplies the logged-in user; its getDatas_load().getId() string is
     * parsed as an int wherever a user id is sent.
     */
    private MyApp application;
    /**
     * Channel code of the most recently tapped row, rewritten on every tap; requestIsIN,
     * isChannelRz and jiupaiEnter read this field when their responses arrive, so they see
     * whatever the latest tap stored.
     */
    int way;
    ListView passLv;
    TextView passflsm_text_title;
    PassAdapter passAdapter;
    /**
     * Controller string of the tapped channel, sent to the server by isChannelRz to ask about
     * registration.
     */
    String controller;
    /**
     * Amount to pay, read from the "money" extra in initData and compared with each channel's
     * minamount and maxamount.
     */
    private float money;
    TextView money_MywalletPass_tv;
    /**
     * Loading dialog created in initData; closed when channel data arrives or fails, and by
     * jiupaiEnter on failure.
     */
    Dialog dialog;
    /**
     * Row callback handed to PassAdapter in initActivity; built in initData so it exists before
     * the adapter is created.
     */
    OnItemClickListener onItemClickListener;

    /**
     * Bank cards from the latest non-empty server reply; filled by the observer and not otherwise
     * read in this class.
     */
    private ArrayList<Datas_bankedcard> mBankedCards = new ArrayList<>();
    /**
     * Channels shown in the list; the adapter is constructed with this same list object, and row
     * positions index into it when a tap is routed.
     */
    private ArrayList<UnionPayChannel> mUnionPayChannels = new ArrayList<>();


    /**
     * Receives the combined cards-and-channels reply requested in getbanklistAndUnionPayChannel
     * and copies it into the two lists.
     */
    private Observer<BankAccountAndPayChannel> mAccountsAndChannelsObserver = new Observer<BankAccountAndPayChannel>() {
        @Override
        public void onSubscribe(Disposable d) {

        }

        @Override
        public void onNext(BankAccountAndPayChannel value) {
            // A null value leaves both lists unchanged and, unlike the non-null path, does not
            // close the loading dialog.
            if (value != null) {
                List<Datas_bankedcard> baList = value.getBanklist();
                List<UnionPayChannel> clist = value.getGalllist();
                // Each list is replaced only when the reply has at least one entry, so an empty or
                // missing list keeps what was loaded before instead of clearing it.
                if (baList != null && baList.size() > 0) {
                    mBankedCards.clear();
                    mBankedCards.addAll(baList);
                }
                if (clist != null && clist.size() > 0) {
                    mUnionPayChannels.clear();
                    mUnionPayChannels.addAll(clist);
                    // The adapter may not exist yet if the reply arrives before initActivity has
                    // run; the list is still filled, and the adapter shows it once created with
                    // the same list.
                    if (passAdapter != null) {
                        passAdapter.notifyDataSetChanged();
                    }
                }
                // Closed on any non-null reply, including one where both lists were empty.
                Util.closeDialog(dialog);
            }
        }

        @Override
        public void onError(Throwable e) {
            // On failure the lists keep their earlier contents and the error's own message is
            // shown as a toast.
            Util.closeDialog(dialog);
            Toast.makeText(Mywalletnocard_Pass.this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onComplete() {

        }
    };

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_mywalletnocard__pass);
    }

    @Override
    public void initView() {
        passLv = (ListView) myFindViewById(R.id.pass_select_lv);
        myFindViewById(R.id.avmywalletnocard_image_back).setOnClickListener(this);
        money_MywalletPass_tv = (TextView) myFindViewById(R.id.money_MywalletPass_tv);
        passflsm_text_title = (TextView) myFindViewById(R.id.passflsm_text_title);

    }


    @Override
    public void initData() {
        // If the caller sent no "money" extra, the amount defaults to 0.01, which is then checked
        // against each channel's limits like any other amount.
        money = getIntent().getFloatExtra("money", 0.01f);
        application = (MyApp) getApplication();
        // The dialog must exist before the requests below start, since the observer closes it when
        // their reply comes back.
        dialog = Util.createLoadingDialog(this);
        // Logging-only request for the same user, type 1 and kind 3 parameters; it changes no
        // field of this activity.
        myGetbanklistAndUnionPayChannel();
        // This request is the one that actually fills mBankedCards and mUnionPayChannels through
        // mAccountsAndChannelsObserver.
        getbanklistAndUnionPayChannel();
        onItemClickListener = new OnItemClickListener() {
            @Override
            public void OnItemClick(View view, final int position) {
                // The adapter callback does not route the payment itself; it installs a click
                // listener on the row view, and the routing below runs when that view is clicked.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Routing runs only when PassfastClick() returns false; otherwise the
                        // click does nothing.
                        if (!PassfastClick()) {
                            Log.e("mUnionlsway_id", mUnionPayChannels.toString());
                            // The position given by the adapter indexes mUnionPayChannels
                            // directly, so the list must not have changed order since the row was
                            // bound.
                            way = mUnionPayChannels.get(position).getWay();
                            // Parsed here because case 124 passes the user id on to the next
                            // screen as a string.
                            int userid = Integer.parseInt(application.getDatas_load().getId());

                            controller = mUnionPayChannels.get(position).getController();
                            final UnionPayChannel unionPayChannel = mUnionPayChannels.get(position);
                            // Codes 71, 72 and 73 are all treated as one channel and rewritten to
                            // 73 before the limit check, so SeletCardActivity always receives
                            // way_id 73 for any of them.
                            if (way == 71 || way == 72 || way == 73) {
                                way = 73;
                                // Limits are inclusive: with minamount 10 and maxamount 5000, an
                                // amount of 10 or 5000 passes, 9.99 shows the below-minimum alert
                                // and 5000.01 shows the above-maximum alert.
                                if (money < unionPayChannel.getMinamount()) {
                                    showAlertDialog("交易金额小于单笔最小额度");
                                } else if (money > unionPayChannel.getMaxamount()) {
                                    showAlertDialog("交易金额大于单笔最大额度");
                                } else {
                                    Intent intent = new Intent(Mywalletnocard_Pass.this, SeletCardActivity.class);
                                    intent.putExtra("money", money);
                                    intent.putExtra("way_id", way);
                                    startActivity(intent);
                                }
                            } else if (money < unionPayChannel.getMinamount()) {
                                showAlertDialog("交易金额小于单笔最小额度");
                            } else if (money > unionPayChannel.getMaxamount()) {
                                showAlertDialog("交易金额大于单笔最大额度");
                            } else if (way == 120 || way == 82 || way == 93 || way == 121 || way == 119 || way == 122 || way == 124 || way == 125 || way == 126) {

                                switch (way) {
                                    case 82: //长捷，判断是否入驻
                                        // Codes 82 and 119 ask the server whether the user is
                                        // already registered; requestIsIN then opens either the
                                        // payment screen or a registration step, passing the given
                                        // "from" tag along.
                                        requestIsIN(unionPayChannel, "cjie", "https://app.example:8384/index.php?g=Api&m=Changjie&a=merchantWhether");
                                        break;
                                    case 119: //九派，判断是否入驻
                                        requestIsIN(unionPayChannel, "jiupai", "https://app.example:8384/index.php?g=Api&m=Jiupai&a=merchantWhether");
                                        break;
                                    case 120://九派
                                        // Opens JiupaiActivity directly with no registration
                                        // check, tagged with the "yitong" source.
                                        Intent mIntent = new Intent();
                                        mIntent.setClass(Mywalletnocard_Pass.this, JiupaiActivity.class);
                                        mIntent.putExtra("UnionPayChannel", unionPayChannel);
                                        mIntent.putExtra("money", money);
                                        mIntent.putExtra("way_id", way);
                                        mIntent.putExtra("from", "yitong");
                                        startActivity(mIntent);
                                        break;
                                    case 93://汇潮
                                        Intent mIntent1 = new Intent();
                                        mIntent1.setClass(Mywalletnocard_Pass.this, HuicSelectActivity.class);
                                        mIntent1.putExtra("UnionPayChannel", unionPayChannel);
                                        mIntent1.putExtra("money", money);
                                        mIntent1.putExtra("way_id", way);
                                        mIntent1.putExtra("from", "yibao");
                                        // FLAG_ACTIVITY_SINGLE_TOP reuses HuicSelectActivity if it
                                        // is already at the top of the task instead of stacking a
                                        // second copy.
                                        mIntent1.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                        startActivity(mIntent1);
                                        break;
                                    case 121:
                                        // Same target screen as case 120, but with a "ght" source
                                        // tag and the channel under the unionPayChanne extra key.
                                        Intent mIntent2 = new Intent();
                                        mIntent2.setClass(Mywalletnocard_Pass.this, JiupaiActivity.class);
                                        mIntent2.putExtra("unionPayChanne", unionPayChannel);
                                        mIntent2.putExtra("money", money);
                                        mIntent2.putExtra("way_id", way);
                                        mIntent2.putExtra("from", "ght");
                                        startActivity(mIntent2);
                                        break;
                                    case 122://长捷快捷
                                        Intent mIntent3 = new Intent();
                                        mIntent3.setClass(Mywalletnocard_Pass.this, CjieKjzfActivity.class);
                                        mIntent3.putExtra("UnionPayChannel", unionPayChannel);
                                        mIntent3.putExtra("money", money);
                                        // This branch sends no way_id extra; CjieKjzfActivity gets
                                        // only the channel, the amount and the "jd" tag.
                                        mIntent3.putExtra("from", "jd");
                                        startActivity(mIntent3);
                                        break;
                                    case 124: //上卡通道
                                        Intent mIntent5 = new Intent();
                                        mIntent5.setClass(Mywalletnocard_Pass.this, CjieKjzfActivity.class);
                                        mIntent5.putExtra("UnionPayChannel", unionPayChannel);
                                        mIntent5.putExtra("money", money);
                                        // Unlike the other branches, the code goes under "wayId"
                                        // taken from the channel itself, and the user id is sent
                                        // as a decimal string.
                                        mIntent5.putExtra("wayId", unionPayChannel.getWay());
                                        mIntent5.putExtra("from", "sk");
                                        mIntent5.putExtra("userId", userid + "");
                                        startActivity(mIntent5);
                                        break;
                                    case 125://通联
                                        Intent mIntent6 = new Intent();
                                        mIntent6.setClass(Mywalletnocard_Pass.this, JiupaiActivity.class);
                                        mIntent6.putExtra("unionPayChanne", unionPayChannel);
                                        mIntent6.putExtra("money", money);
                                        mIntent6.putExtra("way_id", way);
                                        mIntent6.putExtra("from", "tonglian");
                                        startActivity(mIntent6);
                                        break;
                                    case 126://汇潮银行卡
                                        Intent mIntent7 = new Intent();
                                        mIntent7.setClass(Mywalletnocard_Pass.this, HuicSelectActivity.class);
                                        mIntent7.putExtra("UnionPayChannel", unionPayChannel);
                                        mIntent7.putExtra("money", money);
                                        mIntent7.putExtra("way_id", way);
                                        // Same screen and flag as case 93, told apart only by the
                                        // "yibao_bls" source tag.
                                        mIntent7.putExtra("from", "yibao_bls");
                                        mIntent7.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                        startActivity(mIntent7);
                                        break;

                                }
                            } else {
                                // All remaining codes are resolved by a server lookup keyed by the
                                // channel's controller string.
                                isChannelRz(controller, mUnionPayChannels.get(position));
                            }
                            // Logs the code after any 71 to 73 rewrite, not necessarily the code
                            // stored in the channel.
                            Log.e("mUonPayChanstion)", way + "");


                        }
                    }
                });
            }

            @Override
            public void OnItemClick(View view, Object object, int position) {

            }
        };
    }


    /**
     * 数据加载完成执行UI修改
     */
    @Override
    public void initActivity() {
        Log.e("initActivity", money + "");
        // The float is appended with Java's default formatting, so 100f shows as "￥100.0" and
        // 0.01f as "￥0.01".
        money_MywalletPass_tv.setText("￥" + money);
        Log.e("initActivity", money_MywalletPass_tv.getText() + "");
        // The adapter is given the shared channel list, so entries the observer adds later become
        // visible after its notifyDataSetChanged call.
        passAdapter = new PassAdapter(getApplicationContext(), mUnionPayChannels);
        passAdapter.setOnItemClickListener(onItemClickListener);
        passLv.setAdapter(passAdapter);
        // The title view opens PassFlActivity through onClick.
        passflsm_text_title.setOnClickListener(this);

    }

    /**
     * 获取银行卡列表和渠道，只打印结果
     */
    private void myGetbanklistAndUnionPayChannel() {
        // Without a logged-in user no request is made, and the loading dialog is left to other
        // callers to close.
        if (application.getDatas_load() != null) {
            int userid = Integer.parseInt(application.getDatas_load().getId());
            AsyncHttpClient ahc = new AsyncHttpClient();
            RequestParams params = new RequestParams();
            // Sends the same userid, type 1 and kind 3 as the Rx request in
            // getbanklistAndUnionPayChannel.
            params.put("userid", userid);
            params.put("type", 1);
            params.put("kind", 3);

            Log.e(" 获取银行卡列表和渠道params", params.toString());

            String url = "https://app.example:8384/index.php?g=Api&m=Gallery&a=getMergeGallBank";
            ahc.post(url, params, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    try {
                        // The reply body is decoded as UTF-8 and only written to the log; failures
                        // are ignored entirely.
                        String result = new String(bytes, "utf-8");
                        Log.e("WO获取银行卡列表和渠道", result);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

                }
            });
        }
    }

    private void getbanklistAndUnionPayChannel() {
        if (application.getDatas_load() != null) {
            int userid = Integer.parseInt(application.getDatas_load().getId());
            // The reply is delivered to mAccountsAndChannelsObserver, which fills the lists and
            // closes the loading dialog.
            HttpMethods.getInstance().getBankAccountAndUnionPayChannel(mAccountsAndChannelsObserver, userid, 1, 3);
        }
    }

    private void showAlertDialog(String message) {
        // Each call builds a new dialog and stores it in alertDialog so the OK button can dismiss
        // that same instance.
        alertDialog = new AlertDialog.Builder(this).setTitle("提示").setMessage(
                message).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Dismisses the dialog through the field, which at this point refers to the most
                // recently created alert.
                alertDialog.dismiss();
            }
        }).create();
        alertDialog.show();
    }

    /**
     * Holds the last alert built by showAlertDialog; replaced on every call.
     */
    AlertDialog alertDialog;

    /**
     * @param unionPayChannel
     * @param from            传给支付页面的来源标识
     */
    private void requestIsIN(final UnionPayChannel unionPayChannel, final String from, String url) {
        // No null check on the logged-in user here, unlike getbanklistAndUnionPayChannel and
        // isChannelRz.
        int userid = Integer.parseInt(application.getDatas_load().getId());
        //判断通道是否入驻
        AsyncHttpClient ahc = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        // Only the user id is sent; the url argument already selects the channel's
        // registration-check endpoint.
        params.put("user_id", userid);

        ahc.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    String result = new String(bytes, "utf-8");
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // When the reply has no "data" key nothing happens: no screen opens and no
                        // message is shown.
                        if (jsonObject.has("data")) {
                            // The status is read from data.data.status; a missing inner object or
                            // field throws JSONException and ends in the parse-failure toast.
                            int status = jsonObject.getJSONObject("data").getJSONObject("data").getInt("status");
                            Intent intent = new Intent();
                            // A status of 1 opens JiupaiActivity for both codes 82 and 119, each
                            // with its own "from" tag; any other status goes to a registration
                            // step chosen by way.
                            if (1 == status) {
                                // 1 为已入驻
                                intent.setClass(Mywalletnocard_Pass.this, JiupaiActivity.class);
                                intent.putExtra("UnionPayChannel", unionPayChannel);
                                intent.putExtra("money", money);
                                intent.putExtra("way_id", way);
                                intent.putExtra("from", from);
                                startActivity(intent);
                            } else {
                                // For code 119 the registration request is made here and the
                                // payment screen opens only after it succeeds.
                                if (119 == way) {
                                    jiupaiEnter(unionPayChannel);
                                } else if (82 == way) {
                                    // For code 82 the user is sent to ChangjieRzActivity to
                                    // register.
                                    intent.setClass(Mywalletnocard_Pass.this, ChangjieRzActivity.class);
                                    intent.putExtra("UnionPayChannel", unionPayChannel);
                                    intent.putExtra("money", money);
                                    startActivity(intent);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(Mywalletnocard_Pass.this, "数据解析失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // The same failure message is shown whether the check was for code 82 or 119.
                tishiToast("九派入驻失败~");
            }
        });
    }

    /**
     * 判断该通道是否已入驻
     *
     * @param controller
     * @param unionPayChannel
     */
    private void isChannelRz(String controller, final UnionPayChannel unionPayChannel) {
        // With no logged-in user the method returns without a request or a message.
        if (application.getDatas_load() != null) {
            final int userid = Integer.parseInt(application.getDatas_load().getId());
            //判断通道是否入驻
            AsyncHttpClient ahc = new AsyncHttpClient();
            RequestParams params = new RequestParams();
            // The controller string tells the shared endpoint which channel to check for this
            // user.
            params.put("user_id", userid);
            params.put("controller", controller);

            Log.e(" 判断通道是否入驻params", params.toString());
            Log.e(" 判断通道是否入驻地址", "https://app.example:8384/index.php?g=Api&m=public&a=merchantWhether");

            String url = "https://app.example:8384/index.php?g=Api&m=public&a=merchantWhether";
            ahc.post(url, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {
                    try {
                        String result = new String(bytes, "utf-8");
                        Log.e("判断通道是否入驻", result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            Intent intent = new Intent();
                            // Codes handled in this switch need a "data" object in the reply;
                            // codes not listed fall to the default "not yet open" toast.
                            if (jsonObject.has("data")) {
                                int status = jsonObject.getJSONObject("data").getJSONObject("data").getInt("status");
                                // The status matters only for codes 75, 76 to 78 and 79, which
                                // pick a payment screen when it is 1 and a registration screen
                                // otherwise; the other codes ignore it.
                                switch (way) {
                                    case 95: //融易收银
                                        intent.setClass(Mywalletnocard_Pass.this, RbjfSelectActivity.class);
                                        intent.putExtra("UnionPayChannel", unionPayChannel);
                                        intent.putExtra("money", money);
                                        intent.putExtra("way_id", way);
                                        startActivity(intent);
                                        break;
                                    case 92://融邦 非金融
                                        intent.setClass(Mywalletnocard_Pass.this, RbSelectActivity.class);
                                        intent.putExtra("UnionPayChannel", unionPayChannel);
                                        intent.putExtra("money", money);
                                        intent.putExtra("way_id", way);
                                        startActivity(intent);
                                        break;
                                    // Codes 78, 77 and 76 share one branch and open the same two
                                    // screens.
                                    case 78: //北京银联快捷
                                    case 77://北京银联网银
                                    case 76://北京银联扫码
                                        if (status == 1) {
                                            intent.setClass(Mywalletnocard_Pass.this, CjieKjzfActivity.class);
                                            intent.putExtra("UnionPayChannel", unionPayChannel);
                                            intent.putExtra("money", money);
                                            startActivity(intent);
                                        } else {
                                            intent.setClass(Mywalletnocard_Pass.this, ChangjieRzActivity.class);
                                            intent.putExtra("UnionPayChannel", unionPayChannel);
                                            intent.putExtra("money", money);
                                            startActivity(intent);
                                        }
                                        break;
                                    case 79: //盈银通 微支付与银行卡
                                        if (status == 1) {
                                            intent.setClass(Mywalletnocard_Pass.this, RhuiZwmActivity.class);
                                            intent.putExtra("UnionPayChannel", unionPayChannel);
                                            intent.putExtra("money", money);
                                            intent.putExtra("flag", "rhzwm");
                                            startActivity(intent);
                                        } else {
                                            intent.setClass(Mywalletnocard_Pass.this, RhuiRZhuActivity.class);
                                            intent.putExtra("UnionPayChannel", unionPayChannel);
                                            intent.putExtra("money", money);
                                            startActivity(intent);
                                        }
                                        break;
                                    case 75: //盈银通快捷
                                        if (status == 1) {
                                            intent.setClass(Mywalletnocard_Pass.this, RhKjzfActivity.class);
                                            intent.putExtra("UnionPayChannel", unionPayChannel);
                                            intent.putExtra("money", money);
                                            startActivity(intent);
                                        } else {
                                            intent.setClass(Mywalletnocard_Pass.this, RhuiRZhuActivity.class);
                                            intent.putExtra("UnionPayChannel", unionPayChannel);
                                            intent.putExtra("money", money);
                                            startActivity(intent);
                                        }
                                        break;
                                    case 85: //摩宝
                                        intent.setClass(Mywalletnocard_Pass.this, MobaoczActivity.class);
                                        intent.putExtra("UnionPayChannel", unionPayChannel);
                                        intent.putExtra("money", money);
                                        intent.putExtra("way_id", way);
                                        startActivity(intent);
                                        break;
                                    case 88: //九派
                                        intent.setClass(Mywalletnocard_Pass.this, JiupaiActivity.class);
                                        intent.putExtra("UnionPayChannel", unionPayChannel);
                                        intent.putExtra("money", money);
                                        intent.putExtra("way_id", way);
                                        intent.putExtra("from", "jiupai");
                                        startActivity(intent);
                                        break;
                                    case 89: //高汇通
                                        intent.setClass(Mywalletnocard_Pass.this, GhtSelectActivity.class);
                                        intent.putExtra("UnionPayChannel", unionPayChannel);
                                        intent.putExtra("money", money);
                                        intent.putExtra("way_id", way);
                                        startActivity(intent);
                                        break;
                                    case 90:   //卡联
                                        intent.setClass(Mywalletnocard_Pass.this, KlSelectActivity.class);
                                        intent.putExtra("UnionPayChannel", unionPayChannel);
                                        intent.putExtra("money", money);
                                        intent.putExtra("way_id", way);
                                        startActivity(intent);
                                        break;
                                    case 91://通付通
                                        intent.setClass(Mywalletnocard_Pass.this, TftZfActivity.class);
                                        intent.putExtra("UnionPayChannel", unionPayChannel);
                                        intent.putExtra("money", money);
                                        intent.putExtra("way_id", way);
                                        startActivity(intent);
                                        break;
                                    // Code 102 skips a channel screen and asks the server to
                                    // create a quick-payment order straight away.
                                    case 102: //高汇通确认支付
                                        //直接创建快捷订单
                                        AsyncHttpClient ahc = new AsyncHttpClient();
                                        RequestParams params = new RequestParams();
                                        // The order request sends the user id, the tapped code and
                                        // the amount as a float.
                                        params.put("user_id", userid);
                                        params.put("way", way);
                                        params.put("amount", money);

                                        Log.e("高汇通确认支付url", "https://app.example:8384/index.php?g=Api&m=Huichao&a=createQuickOrder");
                                        Log.e("高汇通确认支付params", params.toString());
                                        ahc.post("https://app.example:8384/index.php?g=Api&m=Huichao&a=createQuickOrder", params, new AsyncHttpResponseHandler() {
                                            @Override
                                            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                                                try {
                                                    String result = new String(bytes, "utf-8");
                                                    Log.e("高汇通确认支付result", result);
                                                    try {
                                                        JSONObject jsonObject = new JSONObject(result);
                                                        String info = jsonObject.getString("info");
                                                        // A "flag" value of "success" means the order was
                                                        // created; any other value shows an error message
                                                        // instead.
                                                        if (jsonObject.get("flag").equals("success")) {
                                                            if (jsonObject.has("data")) {
                                                                // The order reply carries an HTML page in data.data,
                                                                // shown in LotteryHtmlActivity; the outer intent
                                                                // object is reused for this launch.
                                                                String html = jsonObject.getJSONObject("data").getString("data");
                                                                intent.setClass(Mywalletnocard_Pass.this, LotteryHtmlActivity.class);
                                                                intent.putExtra("html", html);
                                                                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                                                startActivity(intent);
                                                            }

                                                        } else {
                                                            // When present, data.data.dealmsg replaces the
                                                            // top-level "info" text as the message shown to the
                                                            // user.
                                                            if (jsonObject.has("data")) {
                                                                JSONObject obj = jsonObject.getJSONObject("data");
                                                                info = obj.getJSONObject("data").getString("dealmsg");
                                                            }
                                                            tishi(info);
                                                        }
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                } catch (UnsupportedEncodingException e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                            @Override
                                            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                                                Toast.makeText(Mywalletnocard_Pass.this, "请求失败，请稍后重试", Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                        break;

                                    case 104: //方付通通道
                                        intent.setClass(Mywalletnocard_Pass.this, YbSelectActivity.class);
                                        intent.putExtra("UnionPayChannel", unionPayChannel);
                                        intent.putExtra("money", money);
                                        intent.putExtra("way_id", way);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                        startActivity(intent);
                                        break;
                                    case 106:  //汇潮通道
                                        intent.setClass(Mywalletnocard_Pass.this, HuicSelectActivity.class);
                                        intent.putExtra("UnionPayChannel", unionPayChannel);
                                        intent.putExtra("money", money);
                                        intent.putExtra("way_id", way);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                        startActivity(intent);
                                        break;
                                    // Any code with no branch above shows the "channel not yet
                                    // open" toast.
                                    default:
                                        Toast.makeText(Mywalletnocard_Pass.this, "该通道暂未开放，敬请期待", Toast.LENGTH_SHORT).show();
                                        break;
                                }
                            } else {
                                // When the reply has no "data" key, only code 84 opens a screen
                                // (ZhongfuActivity); every other code does nothing.
                                switch (way) {
                                    case 84: //中付
                                        intent.setClass(Mywalletnocard_Pass.this, ZhongfuActivity.class);
                                        intent.putExtra("UnionPayChannel", unionPayChannel);
                                        intent.putExtra("money", money);
                                        startActivity(intent);
                                        break;

                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(Mywalletnocard_Pass.this, "数据解析失败", Toast.LENGTH_SHORT).show();
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    // Shows the request error's localized message as a toast.
                    Toast.makeText(Mywalletnocard_Pass.this, throwable.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }


    /**
     * 注册九派
     *
     * @param unionPayChannel
     */
    private void jiupaiEnter(final UnionPayChannel unionPayChannel) {
        // The user id is sent here as the raw string from getId(), not parsed into an int.
        String mUserId = ((MyApp) getApplication()).getDatas_load().getId();
        //九派商户入驻
        AsyncHttpClient ahc = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("user_id", mUserId);
        // way is read at request time; reached from requestIsIN, it holds 119.
        params.put("way", way);
        String url = "https://app.example:8384/index.php?g=Api&m=Jiupai&a=reg";
        ahc.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    String result = new String(bytes, "utf-8");
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // The server's "info" text is shown whether or not registration succeeded.
                        Toast.makeText(Mywalletnocard_Pass.this, jsonObject.getString("info"), Toast.LENGTH_SHORT).show();
                        if (jsonObject.getString("flag").equals("success")) {
                            Intent intent = new Intent();
                            intent.setClass(Mywalletnocard_Pass.this, JiupaiActivity.class);
                            intent.putExtra("UnionPayChannel", unionPayChannel);
                            intent.putExtra("money", money);
                            // way_id here comes from the channel object rather than from the way
                            // field.
                            intent.putExtra("way_id", unionPayChannel.getWay());
                            intent.putExtra("from", "jiupai");
                            startActivity(intent);
                            // After a successful registration this activity finishes, so back
                            // navigation from the payment screen skips the channel list.
                            finish();
                        } else {
                            // On a failed registration flag only the loading dialog is closed; the
                            // "info" toast above is the user's only feedback.
                            Util.closeDialog(dialog);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // A network failure closes the loading dialog and shows no message.
                Util.closeDialog(dialog);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("onActivityResult", "requestCode" + requestCode);
        // IntentIntegrator.parseActivityResult returns null for results it does not recognise as
        // barcode scans, so other results skip the block below.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null) {
            //处理扫描结果
            String qrCode = result.getContents();
            Log.e("qrCode", qrCode);
            // The scanned contents are checked and logged but not used further.
            if (!TextUtils.isEmpty(qrCode)) {
                if (qrCode.length() > 0) {
                }
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onClick(View v) {
        // The back image closes the screen; the title view opens PassFlActivity.
        switch (v.getId()) {
            case R.id.avmywalletnocard_image_back://返回
                finish();
                break;
            case R.id.passflsm_text_title:
                Log.e("passflsm_text_title", "passflsm_text_title");

                Intent intent = new Intent(this, PassFlActivity.class);
                startActivity(intent);
                break;
        }
    }
}
