/*
 * Lets a logged-in user top up their balance from a bound bank card. On create it registers for
 * EventBus events, builds the views and requests the user's bank cards and payment channels
 * together, then shows one card and fills the channel list. The throttled next button checks the
 * amount, the selected card and whether a payment password exists, then opens the password check
 * for a result. A correct password leads to isBindedToRecharge, whose "unbind" error starts a
 * card-binding request. The card list, cardno and showed are shared by the network observers, the
 * EventBus handlers and onActivityResult, and every Rx subscription is disposed in onDestroy.
 */
package com.example.woke;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bean.BankAccountAndPayChannel;
import com.bean.BaseResponse;
import com.http.HttpMethods;
import com.jakewharton.rxbinding2.view.RxView;
import com.beltetra.adapter.UnionPayChannelAdapter;
import com.beltetra.data.Datas_bankedcard;
import com.beltetra.data.Datas_chongzhi;
import com.beltetra.data.Datas_nocardback;
import com.beltetra.data.Datas_paytype;
import com.beltetra.data.UnionPayChannel;
import com.beltetra.diyview.Alertdialogall;
import com.beltetra.method.Httpgetbank;
import com.beltetra.method.Httpgetorderid;
import com.beltetra.method.Httpgetpaytype;
import com.beltetra.method.Httploaddata;
import com.beltetra.method.MyApp;
import com.beltetra.serizedatas.Datas_load;
import com.briverel.online.R;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 充值界面
 *
 */

public class ChongzhiActivity extends Activity implements View.OnClickListener {
    private TextView mTbankname;
    private TextView mTcarno;
    private EditText mEmoney;
    private RelativeLayout mRelative;
    private RelativeLayout mFrame;
    private RelativeLayout mFrame1;
    /**
     * Amount parsed in onClick; it is sent with the order-id request and copied into the
     * Datas_nocardback handed to NocardpayActivity.
     */
    private float transAmount;
    /**
     * Number of the currently selected card, set from a loaded list or the card picker;
     * getwhichcard looks it up and recharge requests send it.
     */
    private String cardno;
    /**
     * Filled by the Datas_paytype event and forwarded unchanged to NocardpayActivity as the
     * "title" extra.
     */
    private String title;
    // load数据
    private MyApp application;
    // 银行卡
    private ArrayList<Datas_bankedcard> mBankedCards;
    /**
     * False until a Datas_nocardback event arrives; after that, refreshed lists display their last
     * card instead of their first.
     */
    private boolean showed;
    private String order_id;

    private Button mSureBtn;
    private LayoutInflater inflater;
    AlertDialog bindardAd;
    private String playform;
    private RecyclerView mChannelRecyView;
    private UnionPayChannelAdapter mChannelAdapter;
    private ArrayList<UnionPayChannel> mUnionPayChannels;

    private Alertdialogall mSettingPayPaw = new Alertdialogall();

    /**
     * Collects the subscriptions of every network observer so they can all be cut off together in
     * onDestroy.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    private static final int REQUEST_BIND_CARD = 9;
    private static final int REQUEST_AUTH_PAY_PASSWORD = 19;

    {
        mBankedCards = new ArrayList<>();
        mUnionPayChannels = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chongzhi);
        // Matched by unregister in onDestroy; all handlers below run on the main thread, so they
        // may touch views directly.
        EventBus.getDefault().register(this);
        application = (MyApp) getApplication();
        intview();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mDisposables.dispose();
        EventBus.getDefault().unregister(this);
    }

    private void intview() {
        inflater = this.getLayoutInflater();
        mTbankname = (TextView) findViewById(R.id.avczhi_text_bankname);
        mTcarno = (TextView) findViewById(R.id.avczhi_text_cardno);
        mSureBtn = (Button) findViewById(R.id.avczhi_text_next);
        // throttleFirst passes the first click and drops any others within two seconds, so a
        // double tap cannot open two password screens.
        RxView.clicks(mSureBtn)
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        goToNocardPay();
                    }
                });

        mEmoney = (EditText) findViewById(R.id.avczhi_edit_money);
        mEmoney.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            // Keeps at most two digits after the dot, e.g. "12.345": posDot is 2 and 6 - 1 - 2 = 3
            // > 2, so the char at index 5 is removed, giving "12.34". The edit calls this method
            // again; 5 - 1 - 2 = 2 leaves it alone. A pasted value loses one extra digit per call
            // until two remain. A missing dot (-1) or leading dot (0) returns early.
            @Override
            public void afterTextChanged(Editable s) {
                String temp = s.toString();
                if (!TextUtils.isEmpty(temp)) {
                    int posDot = temp.indexOf(".");
                    if (posDot <= 0) return;
                    if (temp.length() - 1 - posDot > 2) {
                        s.delete(posDot + 3, posDot + 4);
                    }
                }
            }
        });
        mRelative = (RelativeLayout) findViewById(R.id.avczhi_relatie_morebank);
        mRelative.setOnClickListener(this);
        mFrame = (RelativeLayout) findViewById(R.id.avchongzhi_frame);
        mFrame1 = (RelativeLayout) findViewById(R.id.avchongzhi_frame1);
        findViewById(R.id.avczhi_image_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mChannelRecyView = (RecyclerView) findViewById(R.id.channel_recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        mChannelRecyView.setLayoutManager(layoutManager);
        mChannelRecyView.setHasFixedSize(true);
        mChannelRecyView.setNestedScrollingEnabled(false);
        mChannelAdapter = new UnionPayChannelAdapter(this, mUnionPayChannels);
        mChannelRecyView.setAdapter(mChannelAdapter);

        // Runs once here; after a card is bound, onActivityResult calls it again.
        getbanklistAndUnionPayChannel();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (application == null) {
            application = MyApp.getInstance();
        }
        // Runs on every resume, including returns from the picker, password and binding screens.
        Httploaddata.uploadFile(application);
    }

    private void getbanklistAndUnionPayChannel() {
        // Without login data no request is made, and the card views stay as the layout defines
        // them.
        if (application.getDatas_load() != null) {
            int userid = Integer.parseInt(application.getDatas_load().getId());
            HttpMethods.getInstance().getBankAccountAndUnionPayChannel(mAccountsAndChannelsObserver, userid, 1, 3);
        }
    }

    /**
     * Receives cards and channels in one response; its subscription joins mDisposables so it is
     * dropped with the activity.
     */
    private Observer<BankAccountAndPayChannel> mAccountsAndChannelsObserver = new Observer<BankAccountAndPayChannel>() {
        @Override
        public void onSubscribe(Disposable d) {
            mDisposables.add(d);
        }

        @Override
        public void onNext(BankAccountAndPayChannel value) {
            if (value != null) {
                List<Datas_bankedcard> baList = value.getBanklist();
                List<UnionPayChannel> clist = value.getGalllist();
                // An empty or null card list keeps the cards already held, so the bind prompt
                // below appears only when no card was ever loaded.
                if (baList != null && baList.size() > 0) {
                    mBankedCards.clear();
                    mBankedCards.addAll(baList);
                }
                if (mBankedCards.size() > 0) {
                    // The first card is shown by default; once showed is set, the last card is
                    // picked instead.
                    if (!showed) {
                        Datas_bankedcard data = mBankedCards.get(0);
                        mTbankname.setText(data.getBrname());
                        mRelative.setVisibility(View.VISIBLE);
                        cardno = data.getCardno();
                        // Shows only the last four digits, e.g. "6222021234567890" becomes
                        // "尾号7890".
                        mTcarno.setText("尾号"
                                + data.getCardno().substring(
                                data.getCardno().length() - 4,
                                data.getCardno().length()));
                    } else {
                        Datas_bankedcard data = mBankedCards.get(mBankedCards.size() - 1);
                        mTbankname.setText(data.getBrname());
                        mRelative.setVisibility(View.VISIBLE);
                        cardno = data.getCardno();
                        mTcarno.setText("尾号"
                                + data.getCardno().substring(
                                data.getCardno().length() - 4,
                                data.getCardno().length()));
                    }

                    mSureBtn.setEnabled(true);
                    // Channels are refreshed only when cards exist and the response carries a
                    // non-empty channel list.
                    if (clist != null && clist.size() > 0) {
                        mUnionPayChannels.clear();
                        mUnionPayChannels.addAll(clist);

                        if (mChannelAdapter != null) {
                            mChannelAdapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    showAlertDialog("还未绑卡", "前去绑卡");
                }
            }
        }

        @Override
        public void onError(Throwable e) {
            Toast.makeText(ChongzhiActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onComplete() {

        }
    };

    private void getpaytype() {
        Httpgetpaytype.getbanked(mFrame);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Datas_paytype event) {
        title = event.title;
    }

    /**
     * Scans the whole list with no early exit, so with duplicates the last match wins (matches at
     * 0 and 2 give 2); returns -1 if none match. cardnew must not be null, since equals is called
     * on it.
     */
    private int getwhichcard(String cardnew) {
        int whichcard = -1;
        for (int i = 0; i < mBankedCards.size(); i++) {
            if (cardnew.equals(mBankedCards.get(i).getCardno())) {
                whichcard = i;
            }
        }
        return whichcard;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Datas_chongzhi event) {
        order_id = event.getOrder_id();
        Datas_bankedcard item1 = mBankedCards.get(getwhichcard(cardno));
        Datas_nocardback nocarback = new Datas_nocardback();
        nocarback.setCardno(item1.getCardno());
        nocarback.setName(item1.getName());
        nocarback.setSfz(item1.getIdcard());
        nocarback.setCardno(item1.getCardno());
        nocarback.setPhone(item1.getPhone());
        nocarback.setBank(item1.getBrname());
        nocarback.setCvv(item1.getCode());
        nocarback.setValidthru(item1.getValidthru());
        nocarback.setCardtype(item1.getType());
        nocarback.setMoney(transAmount);
        nocarback.setId(order_id);
        Intent intent1 = new Intent(ChongzhiActivity.this, NocardpayActivity.class);
        intent1.putExtra("cardlist", nocarback);
        intent1.putExtra("datalist", mBankedCards);
        intent1.putExtra("title", title);
        startActivity(intent1);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Datas_nocardback event) {
        // Sets showed before reloading, so the next list displays its last card.
        showed = true;
        getbanklist();
    }

    private void getbanklist() {
        if (application.getDatas_load() != null) {
            Httpgetbank.getbanked(application.getDatas_load().getId(), mFrame);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ArrayList<Datas_bankedcard> event) {
        mBankedCards.clear();
        mBankedCards.addAll(event);
        if (mBankedCards.size() > 0) {
            if (!showed) {
                Datas_bankedcard data = mBankedCards.get(0);
                Datas_nocardback nocarback = new Datas_nocardback();
                nocarback.setCardno(data.getCardno());
                nocarback.setBank(data.getBrname());
                nocarback.setCardtype(data.getType());
                mTbankname.setText(data.getBrname());
                mRelative.setVisibility(View.VISIBLE);
                cardno = data.getCardno();
                mTcarno.setText("尾号"
                        + data.getCardno().substring(
                        data.getCardno().length() - 4,
                        data.getCardno().length()));
            } else {
                Datas_bankedcard data = mBankedCards.get(mBankedCards.size() - 1);
                Datas_nocardback nocarback = new Datas_nocardback();
                nocarback.setCardno(data.getCardno());
                nocarback.setBank(data.getBrname());
                nocarback.setCardtype(data.getType());
                mTbankname.setText(data.getBrname());
                mRelative.setVisibility(View.VISIBLE);
                cardno = data.getCardno();
                mTcarno.setText("尾号"
                        + data.getCardno().substring(
                        data.getCardno().length() - 4,
                        data.getCardno().length()));
            }
        } else {
            showAlertDialog("还未绑卡", "前去绑卡");
        }
    }

    /**
     * Handles three returns: the card picker (91), card binding, and the payment password check.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 91 is the request code used for the card picker, and 93 is its result. In the returned
        // list, index 3 is the card number, used for payment and for the last four digits shown,
        // and index 4 is the bank name.
        if (requestCode == 91 && resultCode == 93) {
            ArrayList<String> listnew = data.getStringArrayListExtra("chongzhi1");
            mTbankname.setText(listnew.get(4));
            cardno = listnew.get(3);
            mTcarno.setText("尾号"
                    + listnew.get(3).substring(listnew.get(3).length() - 4,
                    listnew.get(3).length()));
        } else if (requestCode == REQUEST_BIND_CARD) {
            getbanklistAndUnionPayChannel();
        } else if (requestCode == REQUEST_AUTH_PAY_PASSWORD
                && resultCode == 600 && data != null) {
            boolean isRight = data.getBooleanExtra("paypsw", false);
            if (isRight) {
                String money = mEmoney.getText().toString().trim();
                if (TextUtils.isEmpty(money)) {
                    Toast.makeText(this, "请输入充值金额", Toast.LENGTH_SHORT).show();
                } else {
                    // The amount is parsed only after the password succeeds; "." passes the text
                    // watcher (dot at index 0) but throws here, giving the same toast as an empty
                    // field.
                    float amount;
                    try {
                        amount = Float.parseFloat(money);
                    } catch (NumberFormatException e) {
                        Toast.makeText(this, "请输入充值金额", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // 开始充值
                    if (mChannelAdapter != null && mChannelAdapter.getWay() != -1) {
                        isBindedToRecharge(Integer.parseInt(application.getDatas_load().getId()),
                                amount, mChannelAdapter.getWay(), cardno);
                    } else {
                        isBindedToRecharge(Integer.parseInt(application.getDatas_load().getId()),
                                amount, 1, cardno);
                    }
                }
            } else {
                Toast.makeText(this, "请输入正确支付密码", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.avczhi_relatie_morebank:
                Intent intent = new Intent(ChongzhiActivity.this,
                        MybankblindActivity.class);
                intent.putExtra("czhiortxian", "chongzhi");
                startActivityForResult(intent, 91);
                break;
            case R.id.avczhi_text_next:
                String trim = "" + mEmoney.getText().toString().trim();
                if (!trim.equals("")) {
                    transAmount = Float.parseFloat(trim);
                }
                if (trim != null && !trim.equals("")) {
                    if (application.getDatas_load() != null) {
                        Httpgetorderid.getorderid(application.getDatas_load().getId(), mFrame1, transAmount);
                    }
                } else {
                    Toast.makeText(ChongzhiActivity.this, "请输入充值金额",
                            Toast.LENGTH_SHORT).show();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Each request gets its own observer carrying its arguments, so an "unbind" error can start
     * binding with that request's user_id and card_no.
     */
    private void isBindedToRecharge(int user_id, float amount, int way, String card_no) {
        SuccessObserver mSuccessObserver = new SuccessObserver(user_id, amount, way, card_no);
        HttpMethods.getInstance().isBindedToRecharge(mSuccessObserver, user_id, amount, way, card_no);
    }

    private class SuccessObserver implements Observer<BaseResponse> {
        private int user_id;
        private float amount;
        private int way;
        private String card_no;

        public SuccessObserver(int user_id, float amount, int way, String card_no) {
            this.user_id = user_id;
            this.amount = amount;
            this.way = way;
            this.card_no = card_no;
        }

        @Override
        public void onSubscribe(Disposable d) {
            mDisposables.add(d);
        }

        @Override
        public void onNext(BaseResponse value) {
            if (value != null) {
                Log.e("onError", value.toString());
                // On success a long toast and a dialog with the server's info appear; pressing 完成
                // closes this screen.
                if (value.resultSuccess()) {
                    Toast.makeText(ChongzhiActivity.this, "充值成功", Toast.LENGTH_LONG).show();
                    new AlertDialog.Builder(ChongzhiActivity.this)
                            .setMessage(value.getInfo())
                            .setPositiveButton("完成", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            }).show();
                } else {
                    Toast.makeText(ChongzhiActivity.this, value.getInfo(),
                            Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        public void onError(Throwable e) {
            if (e != null) {
                Log.e("onError", String.valueOf(e.getMessage()));
                Toast.makeText(ChongzhiActivity.this, e.getMessage(),
                        Toast.LENGTH_SHORT).show();
                // unbind --- 处理解绑的情况
                if ("unbind".equals(e.getMessage())) {
                    HttpMethods.getInstance().bindingBankAccount(mBindingObserver, user_id, 1, card_no);
                }
            }
        }

        @Override
        public void onComplete() {
        }
    }

    /**
     * On a successful binding response it opens UnionPayBindActivity with the returned HTML;
     * unsuccessful responses are dropped without notice.
     */
    private Observer<BaseResponse<String>> mBindingObserver = new Observer<BaseResponse<String>>() {
        @Override
        public void onSubscribe(Disposable d) {
            mDisposables.add(d);
        }

        @Override
        public void onNext(BaseResponse<String> value) {
            if (value != null && value.resultSuccess()) {
                Intent intent = new Intent(ChongzhiActivity.this, UnionPayBindActivity.class);
                intent.putExtra("html", value.getData().getData());
                startActivity(intent);
            }
        }

        @Override
        public void onError(Throwable e) {
            Toast.makeText(ChongzhiActivity.this, e.getMessage(),
                    Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onComplete() {

        }
    };

    /**
     * Focus moves to the button before reading the amount, taking it off the amount field. Checks
     * run in order: amount present, card chosen, card still in the list, login data present. A
     * missing payment password shows a setup dialog; otherwise the password screen opens, and its
     * result continues in onActivityResult. A card not in the list, or no login data, ends
     * silently.
     */
    private void goToNocardPay() {
        mSureBtn.setFocusableInTouchMode(true);
        mSureBtn.setFocusable(true);
        mSureBtn.requestFocus();
        String moneyStr = mEmoney.getText().toString().trim();
        if (TextUtils.isEmpty(moneyStr)) {
            Toast.makeText(this, "请输入充值金额", Toast.LENGTH_SHORT).show();
        } else if (cardno != null && !cardno.equals("")) {
            if (mBankedCards.size() > 0
                    && getwhichcard(cardno) != -1) {
                Datas_bankedcard datas_bankedcard = mBankedCards.get(getwhichcard(cardno));
                Datas_load datasLoad = application.getDatas_load();
                if (datasLoad != null) {
                    if (TextUtils.isEmpty(datasLoad.getPay_pwd())) {
                        // 未设置支付密码
                        mSettingPayPaw.showAlertDialog(this, "还未设置支付密码", "前往设置？");
                    } else {
                        Intent intent = new Intent(this, CheckpaypswActivity.class);
                        intent.putExtra("paymoney", String.valueOf(moneyStr));
                        intent.putExtra("payType", "chongzhi");
                        startActivityForResult(intent, REQUEST_AUTH_PAY_PASSWORD);
                    }
                }
            }
        } else {
            Toast.makeText(this, "请选择银行卡", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The dialog is kept in bindardAd so both buttons can dismiss it; confirming opens the
     * card-binding screen with REQUEST_BIND_CARD, whose return reloads cards and channels.
     */
    private void showAlertDialog(String info, String message) {
        bindardAd = new android.support.v7.app.AlertDialog.Builder(this)
                .setTitle(info).setMessage(message)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(ChongzhiActivity.this, MywalletcardActivity.class);
                        intent.putExtra("czhiortxian", "no");
                        startActivityForResult(intent, REQUEST_BIND_CARD);
                        bindardAd.dismiss();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        bindardAd.dismiss();
                    }
                }).create();
        bindardAd.show();
    }

}
