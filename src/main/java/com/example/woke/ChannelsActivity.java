/*
 * Shows the payment channels a user has for one payment kind and amount, then hands the chosen
 * channel to Userinfo_payActivity. onCreate builds the views, maps the payWay extra to the numeric
 * mKind, shows the title and amount, and asks HttpMethods for the channels. mChannelObserver fills
 * mUnionPayChannels for the adapter. The confirm button, throttled to one tap per two seconds,
 * calls createQrCode, which forwards userId, money, the kind and the adapter's selected channel.
 */
package com.example.woke;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.http.HttpMethods;
import com.jakewharton.rxbinding2.view.RxView;
import com.beltetra.adapter.UnionPayChannelAdapter;
import com.beltetra.addressactivity.Userinfo_payActivity;
import com.beltetra.data.UnionPayChannel;
import com.beltetra.method.MyApp;
import com.briverel.online.R;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ChannelsActivity extends AppCompatActivity {
    private MyApp application;
    private UnionPayChannelAdapter mChannelAdapter;
    private RecyclerView mChannelRecyView;
    private ArrayList<UnionPayChannel> mUnionPayChannels = new ArrayList<>();
    private Button mSureBtn;
    private TextView mTitleTv, mMoneyTv;

    private String payWay, userId;
    private String money = "";

    /**
     * 1 or 2 once payWay is recognised; stays -1 for any other or missing value.
     */
    private int mKind = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channels);
        // initView runs first because the lines below write to mTitleTv and mMoneyTv, which it
        // looks up.
        initView();
        Intent intent = getIntent();
        application = (MyApp) getApplication();
        payWay = intent.getStringExtra("payWay");
        // Only the two payWay strings tested here set mKind and the title; anything else leaves -1
        // and the layout's own title.
        if ("wechat".equals(payWay)) {
            mKind = 1;
            mTitleTv.setText(getString(R.string.title_wechat_pay));
        } else if ("alibaba".equals(payWay)) {
            mKind = 2;
            mTitleTv.setText(getString(R.string.title_alibaba_pay));
        }
        money = intent.getStringExtra("money");
        userId = intent.getStringExtra("userId");

        String money_f = getString(R.string.user_money_f3);
        // money is null when the extra is missing, in which case String.format inserts the text
        // "null".
        mMoneyTv.setText(
                String.format(money_f, money)
        );
        getPayChannel();
    }

    private void initView() {
        findViewById(R.id.channel_image_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitleTv = (TextView) findViewById(R.id.channel_title);
        mMoneyTv = (TextView) findViewById(R.id.channel_moeny);
        mChannelRecyView = (RecyclerView) findViewById(R.id.channel_recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, OrientationHelper.VERTICAL, false);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        mChannelRecyView.setLayoutManager(layoutManager);
        mChannelRecyView.setHasFixedSize(true);
        mChannelRecyView.setNestedScrollingEnabled(false);

        mChannelAdapter = new UnionPayChannelAdapter(this, mUnionPayChannels);
        // mKind is still -1 at this point, since onCreate sets it only after initView; onNext sets
        // the real kind again before redrawing.
        mChannelAdapter.setChannelType(mKind);
        mChannelRecyView.setAdapter(mChannelAdapter);
        mSureBtn = (Button) findViewById(R.id.channel_sure_pay);
        RxView.clicks(mSureBtn)
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        createQrCode();
                    }
                });
    }

    /**
     * 通过 Kind 获取 用户商户 支付通道
     */
    private void getPayChannel() {
        // Integer.parseInt throws NumberFormatException if userId is missing or not numeric, so
        // the extra must hold a decimal integer.
        HttpMethods.getInstance().getPayChanel(mChannelObserver, Integer.parseInt(userId), 2, mKind);
    }

    private Observer<List<UnionPayChannel>> mChannelObserver = new Observer<List<UnionPayChannel>>() {
        @Override
        public void onSubscribe(Disposable d) {

        }

        @Override
        public void onNext(List<UnionPayChannel> value) {
            // An empty or null list leaves the old entries shown.
            if (value != null && value.size() > 0) {
                mUnionPayChannels.clear();
                mUnionPayChannels.addAll(value);
                if (mChannelAdapter != null) {
                    mChannelAdapter.setChannelType(mKind);
                    mChannelAdapter.notifyDataSetChanged();
                }
            }
        }

        @Override
        public void onError(Throwable e) {
            if (e != null)
                Toast.makeText(ChannelsActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onComplete() {

        }
    };

    private void createQrCode() {
        Intent intent = new Intent(this, Userinfo_payActivity.class);
        // payWay is forwarded as the numeric kind, for example "1", not as the string this screen
        // received.
        intent.putExtra("payWay", String.valueOf(mKind));
        intent.putExtra("userId", userId);
        intent.putExtra("money", money);
        // getWay returns -1 when no channel is picked, and channel 1 is sent instead: a selected
        // way 3 passes 3, no selection passes 1.
        if (mChannelAdapter != null && mChannelAdapter.getWay() != -1) {
            intent.putExtra("channelWay", mChannelAdapter.getWay());
        } else {
            intent.putExtra("channelWay", 1);
        }
        startActivity(intent);
    }
}
