/*
 * Shows the list of channels fetched from the server for the logged-in user and routes a tap on a
 * channel either to a status query or to an entry screen. getPayChannel sends the user id to
 * HttpMethods.gallery_list, and mChannelObserver replaces the contents of mUnionPayChannels, the
 * same list the adapter was built on, then refreshes the adapter. A tap is checked against the
 * channel kinds in a fixed order: the first two kinds, when not approved, query a status whose
 * answer goes to mStateObserver or mHuiKaStateObserver; the third opens
 * MinShengMerchantsInActivity; any other opens MerchantsActivity. Every subscription goes into
 * mDisposables, which onDestroy disposes after unregistering from EventBus.
 */
package com.example.woke;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.bean.BaseResponse;
import com.http.HttpMethods;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.beltetra.adapter.InTheChannelListAdapter;
import com.beltetra.adapter.OnItemClickListener;
import com.beltetra.addressactivity.MerchantsActivity;
import com.beltetra.data.UnionPayChannel;
import com.beltetra.method.MyApp;
import com.beltetra.method.NetworkUtils;
import com.beltetra.serizedatas.Datas_load;
import com.briverel.online.R;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * activity_in_the_channel_list　入驻渠道列表
 */
public class InTheChannelListActivity extends AppCompatActivity implements XRecyclerView.LoadingListener {
    /**
     * One Toast instance kept by showToast, so later messages change the text of the same toast.
     */
    private Toast mToast;
    /**
     * Source of the logged-in user's Datas_load; assigned in onCreate before the first
     * getPayChannel call, which reads it.
     */
    private MyApp application;

    private XRecyclerView mChannelRecyView;
    private InTheChannelListAdapter mChannelAdapter;//入驻渠道列表适配器

    /**
     * Shared by reference with the adapter, so it is cleared and refilled in place rather than
     * replaced.
     */
    private ArrayList<UnionPayChannel> mUnionPayChannels = new ArrayList<>();
    /**
     * Last tapped channel; mHuiKaStateObserver reads its way after the query returns.
     */
    private UnionPayChannel mSelectUnionPayChannel;
    /**
     * Collects the subscriptions of all three observers so onDestroy can cancel pending requests.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //注册EventBus
        EventBus.getDefault().register(this);

        setContentView(R.layout.activity_in_the_channel_list);

        //初始化视图
        initView();

        // Must be set before getPayChannel below, which dereferences it.
        application = (MyApp) getApplication();

        getPayChannel();
    }

    /**
     * Runs on the main thread and reloads once for each listed channel whose way equals the event,
     * e.g. event 3 with channels of way 1 and 3 reloads once.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updataPayChannel(Integer chanelWay) {
        // Non-positive ways and events that arrive before any list has loaded are ignored.
        if (chanelWay > 0 && mUnionPayChannels.size() > 0) {
            for (UnionPayChannel channel : mUnionPayChannels) {
                if (chanelWay == channel.getWay()) {
                    getPayChannel();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //注销EventBus
        EventBus.getDefault().unregister(this);
        // Disposing stops pending responses from reaching the observers after the activity is
        // gone.
        mDisposables.dispose();
    }

    private void initView() {
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mChannelRecyView = (XRecyclerView) findViewById(R.id.channel_recyclerView);
        // Pull-to-refresh and load-more callbacks come back to this activity.
        mChannelRecyView.setLoadingListener(this);

        //设置布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        mChannelRecyView.setLayoutManager(layoutManager);
        mChannelRecyView.setHasFixedSize(true);
        mChannelRecyView.setNestedScrollingEnabled(false);

        //设置适配器
        mChannelAdapter = new InTheChannelListAdapter(this, mUnionPayChannels);
        mChannelAdapter.setOnItemClickListener(mItemClickListener);
        mChannelRecyView.setAdapter(mChannelAdapter);
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // The refresh indicator is stopped at once; new rows appear later when onNext fills the
        // list.
        mChannelRecyView.refreshComplete();

        boolean connected = NetworkUtils.isConnected(this);
        if (connected) {
            getPayChannel();
        } else {
            // Offline, the current rows stay as they are.
            showToast(getResources().getString(R.string.error_net2));
        }
    }

    /**
     * 加载更多
     */
    @Override
    public void onLoadMore() {
        // There is no paging, so load-more just ends.
        mChannelRecyView.loadMoreComplete();
    }

    /**
     * 获取支付渠道列表
     */
    private void getPayChannel() {
        // Without logged-in data no request is made and the list keeps its rows.
        Datas_load load = application.getDatas_load();
        if (load != null) {
            String userId = load.getId();
            HttpMethods.getInstance().gallery_list(mChannelObserver, Integer.parseInt(userId));
        }
    }

    private Observer<List<UnionPayChannel>> mChannelObserver = new Observer<List<UnionPayChannel>>() {
        @Override
        public void onSubscribe(Disposable d) {
            mDisposables.add(d);
        }

        @Override
        public void onNext(List<UnionPayChannel> value) {
            // A null or empty response leaves the previous rows visible instead of clearing them.
            if (value != null && value.size() > 0) {
                mUnionPayChannels.clear();
                mUnionPayChannels.addAll(value);
                if (mChannelAdapter != null) mChannelAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onError(Throwable e) {
            // A failed request leaves the list unchanged.
            Toast.makeText(InTheChannelListActivity.this, "系统服务繁忙,请稍后重试", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onComplete() {
        }
    };

    private OnItemClickListener mItemClickListener = new OnItemClickListener() {
        @Override
        public void OnItemClick(View view, int position) {
        }

        // The routing happens in this overload, which receives the tapped item.
        @Override
        public void OnItemClick(View view, Object object, int position) {
            if (object instanceof UnionPayChannel) {
                mSelectUnionPayChannel = (UnionPayChannel) object;
                Datas_load load = application.getDatas_load();
                if (load == null) return;
                String userId = load.getId();
                // The id is later passed to Integer.parseInt, so it must be nonempty and digits
                // only; the empty check is needed because the pattern also matches "". For
                // example, "12a" returns here silently.
                if (TextUtils.isEmpty(userId) || !userId.matches("[0-9]*")) return;
                // Approved channels of this kind and of the next one do nothing on tap.
                if (mSelectUnionPayChannel.isGuangZhouPuFa()) {
                    if (!mSelectUnionPayChannel.isApprove()) {
                        boolean connected = NetworkUtils.isConnected(InTheChannelListActivity.this);
                        if (connected) {
                            // The answer arrives in mStateObserver.
                            HttpMethods.getInstance().pufaAuthState(mStateObserver,
                                    Integer.parseInt(userId), mSelectUnionPayChannel.getWay());
                        } else {
                            showToast(getResources().getString(R.string.error_net2));
                        }
                    }
                } else if (mSelectUnionPayChannel.isHuiKa()) {
                    if (!mSelectUnionPayChannel.isApprove()) {
                        boolean connected = NetworkUtils.isConnected(InTheChannelListActivity.this);
                        if (connected) {
                            // The answer arrives in mHuiKaStateObserver, which also needs
                            // mSelectUnionPayChannel.
                            HttpMethods.getInstance().isSettled(mHuiKaStateObserver, Integer.parseInt(userId), mSelectUnionPayChannel.getWay());
                        } else {
                            showToast(getResources().getString(R.string.error_net2));
                        }
                    }
                } else if (mSelectUnionPayChannel.isMinSheng()) {
                    // Unlike the final branch, this one checks the network before opening its
                    // screen and passes payway, way and title.
                    boolean connected = NetworkUtils.isConnected(InTheChannelListActivity.this);
                    if (connected) {
                        Intent intent = new Intent(InTheChannelListActivity.this, MinShengMerchantsInActivity.class);
                        intent.putExtra("payway", mSelectUnionPayChannel.getPayway());
                        intent.putExtra("way", mSelectUnionPayChannel.getWay());
                        intent.putExtra("title", mSelectUnionPayChannel.getTitle());

                        startActivity(intent);
                    } else {
                        showToast(getResources().getString(R.string.error_net2));
                    }
                } else {
                    // Any other channel opens without a network check and passes only payway.
                    Intent intent = new Intent(InTheChannelListActivity.this, MerchantsActivity.class);
                    intent.putExtra("payway", mSelectUnionPayChannel.getPayway());
                    startActivity(intent);
                }
            }
        }
    };

    private Observer<BaseResponse> mStateObserver = new Observer<BaseResponse>() {
        @Override
        public void onSubscribe(Disposable d) {
            mDisposables.add(d);
        }

        @Override
        public void onNext(BaseResponse value) {
            if (value == null) return;
            // A success reloads the list, and the server's info is shown in a dialog whether or
            // not the result succeeded.
            if (value.resultSuccess()) {
                getPayChannel();
            }
            new AlertDialog.Builder(InTheChannelListActivity.this)
                    .setTitle("提示")
                    .setMessage(value.getInfo())
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create().show();
        }

        @Override
        public void onError(Throwable e) {
            if (e == null) return;
            // Status comes through the error message. Under review shows a notice, the two unauth
            // cases open the matching step, and any other error shows the busy message.
            if ("in_the_review".equals(e.getMessage())) {
                new AlertDialog.Builder(InTheChannelListActivity.this)
                        .setTitle("审核中")
                        .setMessage(R.string.pufa_merchants_in_auth_ing)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .create().show();
            } else if ("idcardUnAuth".equals(e.getMessage())) {
                // The id-card step is opened through a static helper rather than an intent.
                SwithFragmentActivity.newPufaIcCardAuthFragment(InTheChannelListActivity.this);
            } else if ("enterInfoUnAuth".equals(e.getMessage())) {
                startActivity(new Intent(InTheChannelListActivity.this, PuFaMerchantsInActivity.class));
            } else {
                showToast("系统服务繁忙,请稍后重试");
            }
        }

        @Override
        public void onComplete() {
        }
    };

    /**
     * Handles the status answer for the isHuiKa channels, where the result is read from the
     * response flag rather than from an error.
     */
    private Observer<BaseResponse> mHuiKaStateObserver = new Observer<BaseResponse>() {
        @Override
        public void onSubscribe(Disposable d) {
            mDisposables.add(d);
        }

        @Override
        public void onNext(BaseResponse value) {
            if (value == null) return;
            if (value.resultSuccess()) {
                // On success the server's info is shown first and the list reloads only when the
                // dialog is confirmed.
                new AlertDialog.Builder(InTheChannelListActivity.this)
                        .setTitle("提示")
                        .setMessage(value.getInfo())
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                getPayChannel();
                            }
                        })
                        .create().show();
            } else if ("60002".equals(value.getFlag())) {
                // Skips navigation if no channel was stored.
                if (mSelectUnionPayChannel != null) {
                    Intent intent = new Intent(InTheChannelListActivity.this, HuiKaMerchantsInActivity.class);
                    intent.putExtra("way", mSelectUnionPayChannel.getWay());
                    startActivity(intent);
                }
            } else {
                showToast(value.getInfo());
            }
        }

        // A failed HuiKa query shows the busy message.
        @Override
        public void onError(Throwable e) {
            showToast("系统服务繁忙,请稍后重试");
        }

        @Override
        public void onComplete() {

        }
    };

    /**
     * The first call creates the toast; every call, including the first, sets the text and shows
     * it.
     */
    private void showToast(String msg) {
        if (mToast == null) {
            mToast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        }
        mToast.setText(msg);
        mToast.show();
    }
}
