/*
 * Runs a bank-card recharge of the amount and order passed in the Intent. At setup the screen
 * requests the user's bound cards and pay channels; mAccountsAndChannelsObserver shows a card
 * number, or sends the user to MywalletcardActivity to bind one and, on return, reloads or closes.
 * The pay button, throttled, checks that a card and a pay password exist and then opens
 * CheckpaypswActivity. A confirmed password result calls isBindedToRecharge, whose SuccessObserver
 * finishes the screen on success or, on an "unbind" error, starts a bank-account binding handled
 * by mBindingObserver. EventBus events posted elsewhere set title and showed, or open
 * NocardpayActivity with the chosen card's details.
 */
package com.example.woke;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bean.BankAccountAndPayChannel;
import com.bean.BaseResponse;
import com.http.HttpMethods;
import com.jakewharton.rxbinding2.view.RxView;
import com.beltetra.adapter.UnionPayChannelAdapter;
import com.beltetra.data.Datas_bankedcard;
import com.beltetra.data.Datas_cardinfo;
import com.beltetra.data.Datas_nocardback;
import com.beltetra.data.Datas_paytype;
import com.beltetra.data.UnionPayChannel;
import com.beltetra.diyview.Alertdialogall;
import com.beltetra.method.Httpgetpaytype;
import com.beltetra.method.Httploaddata;
import com.beltetra.method.MyApp;
import com.beltetra.serizedatas.Datas_load;
import com.briverel.online.R;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MywalletnocardActivity extends Activity implements View.OnClickListener {
    private static final String TAG = MywalletnocardActivity.class.getSimpleName();
    /**
     * True while the detail panel mShow1 is hidden; the arrow click flips it.
     */
    private boolean show=true;
    private LinearLayout mShow1;
    private ImageView mView,mBlidn;
    /**
     * Read from the "money" extra, or 1 when that extra is missing; it is shown, passed to the
     * password check and sent as the recharge amount.
     */
    private float money;
    private TextView mTorderid,mTmoney,mEcarno;
    private Button mTok;
    private String order_id,playform;
    private LayoutInflater inflater;
    private MyApp application;
    private RelativeLayout mBar,mBar1;
    private String title;
    private ArrayList<Datas_bankedcard> mBankedCards=new ArrayList<Datas_bankedcard>();
    /**
     * Set by a Datas_nocardback event; when true, the card shown is the last one in the list
     * rather than the first.
     */
    private boolean showed=false;
    private RecyclerView mChannelRecyView;
    private UnionPayChannelAdapter mChannelAdapter;
    private ArrayList<UnionPayChannel> mUnionPayChannels=new ArrayList<UnionPayChannel>();
    /**
     * Request code for the pay-password check; its result is accepted only with result code 600.
     */
    private static final int REQUEST_AUTH_PAY_PASSWORD = 18;
    private Alertdialogall mSettingPayPaw=new Alertdialogall();
    private static final int REQUEST_BIND_CARD = 8;
    /**
     * Set when the bind-card screen returns, so that an empty card list then closes this screen
     * instead of opening the bind screen again.
     */
    private boolean mBackFromBind=false;
    private Observer<BankAccountAndPayChannel> mAccountsAndChannelsObserver=new Observer<BankAccountAndPayChannel>() {
        @Override
        public void onSubscribe(Disposable d) {

        }

        @Override
        public void onNext(BankAccountAndPayChannel value) {
            if (value!=null) {
                List<Datas_bankedcard> baList=value.getBanklist();
                List<UnionPayChannel> clist=value.getGalllist();
                // The saved cards are replaced only by a non-empty list; an empty reply keeps the
                // cards already held, so the branch below still uses them.
                if (baList!=null&&baList.size()>0) {
                    mBankedCards.clear();
                    mBankedCards.addAll(baList);
                }
                if (mBankedCards.size()>0) {
                    if (!showed) {
                        Datas_bankedcard data = mBankedCards.get(0);
                        mEcarno.setText(data.getCardno());
                    } else {
                        Datas_bankedcard data = mBankedCards.get(mBankedCards.size() - 1);
                        mEcarno.setText(data.getCardno());
                    }
                    mTok.setEnabled(true);
                    mBlidn.setVisibility(View.VISIBLE);
                    // Channels are refreshed only when at least one card exists, since the
                    // empty-card branches never reach this point.
                    if (clist!=null&&clist.size()>0){
                        mUnionPayChannels.clear();
                        mUnionPayChannels.addAll(clist);
                        if (mChannelAdapter!=null){
                            mChannelAdapter.notifyDataSetChanged();
                        }
                    }
                } else if (mBackFromBind) {
                    finish();
                } else {
                    Toast.makeText(MywalletnocardActivity.this,"请先绑定一张银行号后在支付",Toast.LENGTH_SHORT).show();
                    Intent intent=new Intent(MywalletnocardActivity.this,MywalletcardActivity.class);
                    intent.putExtra("czhiortxian","no");
                    // The "no" extra and REQUEST_BIND_CARD route the bind screen's return to
                    // onActivityResult, which sets mBackFromBind and reloads.
                    startActivityForResult(intent,REQUEST_BIND_CARD);
                }
            }
        }

        @Override
        public void onError(Throwable e) {
            Toast.makeText(MywalletnocardActivity.this,e.getMessage(),Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onComplete() {

        }
    };
    private Observer<BaseResponse<String>> mBindingObserver=new Observer<BaseResponse<String>>() {
        @Override
        public void onSubscribe(Disposable d) {

        }

        @Override
        public void onNext(BaseResponse<String> value) {
            if (value!=null&&value.resultSuccess()){
                Intent intent=new Intent(MywalletnocardActivity.this,UnionPayBindActivity.class);
                // The nested data string is handed on as the "html" extra for
                // UnionPayBindActivity.
                intent.putExtra("html",value.getData().getData());
                startActivity(intent);
            }
        }

        @Override
        public void onError(Throwable e) {
            Log.e("onError",String.valueOf(e.getMessage()));
            Toast.makeText(MywalletnocardActivity.this,e.getMessage(),Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onComplete() {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mywalletnocard);
        // Registration lets the three @Subscribe methods receive events; onDestroy unregisters.
        EventBus.getDefault().register(this);
        Intent intent=getIntent();
        money=intent.getFloatExtra("money",1);
        order_id=intent.getStringExtra("order_id");
        playform=intent.getStringExtra("playform");
        application=(MyApp) getApplication();
        inflater=getLayoutInflater();
        intview();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @SuppressWarnings("deprecation")
    private void intview() {
        mView=(ImageView) findViewById(R.id.avmywallet_nocar_show);
        mView.setOnClickListener(this);
        mShow1=(LinearLayout) findViewById(R.id.avmywnocar_show1);
        findViewById(R.id.avmywalletnocard_image_back).setOnClickListener(this);
        mTorderid=(TextView) findViewById(R.id.avmywalletnocar_text_orderid);
        mTorderid.setText(order_id);
        mTmoney=(TextView) findViewById(R.id.avmywallet_nocar_money);
        mTmoney.setText("￥"+money);
        mTok=(Button) findViewById(R.id.avmywa_nocard_pay);
        // ignore repeated taps within two seconds
        RxView.clicks(mTok)
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // Runs only for clicks that pass the throttle.
                        goToNocardPay();
                    }
                });
        mEcarno=(TextView) findViewById(R.id.avzhongcai_edit_pay);
        mBar=(RelativeLayout) findViewById(R.id.avmywallet_nocar_frame);
        mBar1=(RelativeLayout) findViewById(R.id.avmywallet_nocar_frame1);
        mBlidn=(ImageView) findViewById(R.id.avzhongcai_image_blindbank);
        mBlidn.setOnClickListener(this);
        mChannelRecyView= (RecyclerView) findViewById(R.id.channel_recyclerView);
        // Nested scrolling is turned off and auto-measure is on, so the channel list takes its
        // full height instead of scrolling by itself.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        mChannelRecyView.setLayoutManager(layoutManager);
        mChannelRecyView.setHasFixedSize(true);
        mChannelRecyView.setNestedScrollingEnabled(false);
        mChannelAdapter=new UnionPayChannelAdapter(MywalletnocardActivity.this,mUnionPayChannels);
        mChannelRecyView.setAdapter(mChannelAdapter);
        getbanklistAndUnionPayChannel();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If the field is still null, the app instance comes from MyApp.getInstance() before
        // uploadFile is called on every resume.
        if (application==null)
        {
            application=MyApp.getInstance();
        }
        Httploaddata.uploadFile(application);
    }

    private void getbanklistAndUnionPayChannel(){
        if(application.getDatas_load()!=null){
            // The user id must parse as an int; Integer.parseInt throws NumberFormatException
            // otherwise.
            int  userid  =  Integer.parseInt(application.getDatas_load().getId());
            HttpMethods.getInstance()
                    .getBankAccountAndUnionPayChannel(mAccountsAndChannelsObserver,userid,1,3);
        }
    }

    private void getpaytype() {
        Httpgetpaytype.getbanked(mBar);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Datas_paytype vents) {

        // Stored so it can be sent as the "title" extra when NocardpayActivity is opened.
        title = vents.title;
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Datas_nocardback vents) {
        showed=true;
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Datas_cardinfo vents) {
        // An isvalid of "0" only shows a toast; otherwise the displayed card number, the amount,
        // the order id and the event's bank name and card type are packed into a Datas_nocardback
        // for NocardpayActivity.
        if(vents.getIsvalid().equals("0")){
            Toast.makeText(MywalletnocardActivity.this, "无效的银行卡", Toast.LENGTH_SHORT).show();
        }
        else{
            String cardno=mEcarno.getText().toString();
            Datas_nocardback  nocarback=new Datas_nocardback();
            nocarback.setCardno(cardno);
            nocarback.setMoney(money);
            nocarback.setId(order_id);
            nocarback.setBank(vents.getBankname());
            nocarback.setCardtype(vents.getCardtype());
            Intent intent=new Intent(this,NocardpayActivity.class);
            intent.putExtra("cardlist", nocarback);
            intent.putExtra("title", title);
            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 120 is the card picker opened from the bind icon; on result 97, the third entry
        // of its "nocarpay" list becomes the shown card number.
        if (requestCode==120&&resultCode==97) {
            ArrayList<String> listnew=data
                    .getStringArrayListExtra("nocarpay");
            mEcarno.setText(listnew.get(2));

        }else  if (requestCode==REQUEST_BIND_CARD){
            mBackFromBind=true;
            getbanklistAndUnionPayChannel();
        }else if (requestCode == REQUEST_AUTH_PAY_PASSWORD
                && resultCode == 600) {
            Log.e("adf","1");
            if (data != null) {
                Log.e("adf","2");
                boolean isRight = data.getBooleanExtra("paypsw", false);
                if (isRight) {
                    Log.e("adf","3");
                    String cardno = mEcarno.getText().toString();
                    // Uses the channel picked in the adapter, or way 1 when getWay() returns -1.
                    if (mChannelAdapter!=null&&mChannelAdapter.getWay()!=-1){
                        Log.e("adf","=33");
                        isBindedToRecharge(Integer.parseInt(application.getDatas_load().getId()),money,mChannelAdapter.getWay(),cardno);
                    } else {
                        Log.e("adf","32");
                        isBindedToRecharge(Integer.parseInt(application.getDatas_load().getId()),money,1,cardno);
                    }
                } else {
                    Log.e("adf","31");
                    Toast.makeText(this, "请输入正确支付密码", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.avmywalletnocard_image_back:
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mEcarno.getWindowToken(), 0); //强制隐藏键盘
                finish();
                break;
            case R.id.avmywallet_nocar_show:
                // First tap shows the panel with the up arrow, the next hides it with the down
                // arrow.
                if (show) {
                    mShow1.setVisibility(View.VISIBLE);
                    mView.setImageDrawable(getResources().getDrawable(R.drawable.avmywallet_nocard_up));
                    show = false;
                } else {
                    mShow1.setVisibility(View.GONE);
                    mView.setImageDrawable(getResources().getDrawable(R.drawable.avmywallet_nocard_down));
                    show = true;
                }
                break;
            case R.id.avzhongcai_image_blindbank:
                Intent intent=new Intent(this,MybankblindActivity.class);
                intent.putExtra("czhiortxian", "nocarpay");
                // Request code 120 routes the picked card back to onActivityResult.
                startActivityForResult(intent,120);
                break;
            default:
                break;
        }
    }

    private void goToNocardPay(){
        // Moves focus onto the pay button before the card number is read.
        mTok.setFocusableInTouchMode(true);
        mTok.setFocusable(true);
        mTok.requestFocus();
        String cardno=mEcarno.getText().toString();
        // An empty card number shows a toast; a number with no loaded cards does nothing.
        if (cardno!=null&&!cardno.equals("")){
            if (mBankedCards.size()>0){
                Datas_load datasLoad=application.getDatas_load();
                if (datasLoad!=null){
                    // With no pay password set, a dialog is shown instead of the password check.
                    if (TextUtils.isEmpty(datasLoad.getPay_pwd())) {
                        mSettingPayPaw.showAlertDialog(this,"还未设置支付密码","前往设置？");
                    }else{
                        Intent intent = new Intent(this, CheckpaypswActivity.class);
                        intent.putExtra("paymoney", String.valueOf(money));
                        intent.putExtra("payType",  "chongzhi");
                        startActivityForResult(intent,
                                REQUEST_AUTH_PAY_PASSWORD);
                    }
                }else {
                    Toast.makeText(MywalletnocardActivity.this,"登录超时,请重新登录",Toast.LENGTH_SHORT).show();
                }
            }
        }else{
            Toast.makeText(MywalletnocardActivity.this,"请选择银行卡",Toast.LENGTH_SHORT).show();
        }
    }
    private void isBindedToRecharge(int user_id,float amount,int way,String card_no){
        // The observer keeps the request values so that an "unbind" error can start binding with
        // the same user and card.
        SuccessObserver mSuccessObserver= new SuccessObserver(user_id,amount, way, card_no);
        HttpMethods.getInstance().isBindedToRecharge(mSuccessObserver,user_id,amount,way,card_no);
    }
    private class SuccessObserver implements Observer<BaseResponse> {
        private int user_id;
        private float amount;
        private int way;
        private String card_no;

        public SuccessObserver(int user_id,float amount,int way,String card_no){
            this.user_id=user_id;
            this.amount=amount;
            this.way=way;
            this.card_no=card_no;
        }
        @Override
        public void onSubscribe(Disposable d) {

        }

        @Override
        public void onNext(BaseResponse value) {
            if (value!=null) {
                Log.e("onError",value.toString());
                // Success closes the screen; a failed or null response only shows a toast and
                // leaves the screen open.
                if (value.resultSuccess()){
                    Toast.makeText(MywalletnocardActivity.this,"充值成功",Toast.LENGTH_SHORT).show();
                    finish();
                }else{
                    Toast.makeText(MywalletnocardActivity.this,"系统繁忙,请稍后重试!",Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(MywalletnocardActivity.this,"系统繁忙,请稍后重试!",Toast.LENGTH_SHORT).show();
            }
        }
        @Override
        public void onError(Throwable e) {
            Log.e("onError",String.valueOf(e.getMessage()));
            // The error message "unbind" starts bindingBankAccount with way 1 for this card, and
            // mBindingObserver then opens the bind page; any other message is shown as a toast.
            if("unbind".equals(e.getMessage())){
                HttpMethods.getInstance().bindingBankAccount(mBindingObserver,user_id,1,card_no);
            }else
            Toast.makeText(MywalletnocardActivity.this,e.getMessage(),Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onComplete() {

        }
    }
}
