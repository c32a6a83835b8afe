/*
 * Credit-card screen that shows promotion entries fetched over HTTP in a pull-to-refresh list,
 * with a tappable banner header. onCreate wires the back and repay actions, builds the header,
 * sets up the list, creates the item holder and adapter, and then starts the request. The observer
 * replaces the items when a non-empty list arrives and stops the refresh and load-more spinners on
 * completion or on error. Tapping an entry opens PeaceActivity, while both the banner and the
 * repay text open CreditRepayActivity.
 */
package com.dalveRex.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.woke.PeaceActivity;
import com.http.HttpMethods;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.beltetra.adapter.ExChangeViewProvider;
import com.beltetra.adapter.OnItemClickListener;
import com.beltetra.data.UserPromoteCode;
import com.beltetra.method.NetworkUtils;
import com.briverel.online.R;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.security.AccessController;
import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * 信用卡
 */
public class CreditCardActivity extends AppCompatActivity implements XRecyclerView.LoadingListener {
    private static final String TAG = CreditCardActivity.class.getSimpleName();

    /**
     * Type codes sent with the list request; this screen asks only for TYPE_CREDIT.
     */
    public static final int TYPE_LOAN = 1;
    public static final int TYPE_CREDIT = 2;

    private XRecyclerView mRecyclerView;
    /**
     * Appended after the fetched entries on each successful load.
     */
    private List<UserPromoteCode> mExchangeList = new ArrayList<>();
    private Items mItems;
    private MultiTypeAdapter mMulitypeAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit_card);
        findViewById(R.id.creditCard_image_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.huanKuan_credit_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CreditCardActivity.this, CreditRepayActivity.class);
                startActivity(intent);
            }
        });

        mRecyclerView = (XRecyclerView) findViewById(R.id.creditCard_recyclerView);
        View headerView = LayoutInflater.from(this).inflate(R.layout.exchange_header, null);
        //根据应用名切换头图
        ImageView mImageView = (ImageView) headerView.findViewById(R.id.zj_banner);
        // The banner picture depends on the app-name string resource: a match with this literal
        // picks the alternate image, and any other name gets the default one.
        if(getResources().getString(R.string.oem_app_name).equals("中财在线")){
            mImageView.setImageResource(R.mipmap.creditheaderimg_zc);
        }else{
            mImageView.setImageResource(R.mipmap.creditheaderimg);
        }
        // The whole header is clickable and leads to the same repay screen as the text link.
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CreditCardActivity.this, CreditRepayActivity.class);
                startActivity(intent);
            }
        });
        mRecyclerView.addHeaderView(headerView);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setRefreshProgressStyle(22);
        mRecyclerView.setLoadingMoreProgressStyle(7);
        mRecyclerView.setLoadingListener(this);

        // mItems and the adapter are created before the request starts, because onNext clears and
        // fills mItems.
        initMulitypeAdapter();
        getpRromoteFromHttp();
    }

    private void initMulitypeAdapter() {
        mItems = new Items();
        mMulitypeAdapter = new MultiTypeAdapter();
        mMulitypeAdapter.register(UserPromoteCode.class, new ExChangeViewProvider(mItemClickListener));
        mRecyclerView.setAdapter(mMulitypeAdapter);
        // Only refresh is offered; the list arrives in one piece, and onLoadMore just ends its
        // spinner.
        mRecyclerView.setLoadingMoreEnabled(false);

        mMulitypeAdapter.setItems(mItems);
        mMulitypeAdapter.notifyDataSetChanged();
    }

    public void getpRromoteFromHttp() {
        HttpMethods.getInstance().exchangeOrgList(mOrgListObserver, TYPE_CREDIT);
    }

    /**
     * Field initializers run at construction, so this listener already exists when onCreate hands
     * it to the view provider. Only the overload that takes the object acts; it passes the entry's
     * link as "url" and its name as "title".
     */
    private OnItemClickListener mItemClickListener = new OnItemClickListener() {
        @Override
        public void OnItemClick(View view, int position) {

        }

        @Override
        public void OnItemClick(View view, Object object, int position) {
            if(object instanceof UserPromoteCode) {
                UserPromoteCode code = (UserPromoteCode) object;
                Intent intent = new Intent(CreditCardActivity.this, PeaceActivity.class);
                intent.putExtra("url", code.getLink());
                intent.putExtra("title", code.getName());
                startActivity(intent);
            }
        }
    };


    private Observer<List<UserPromoteCode>> mOrgListObserver = new Observer<List<UserPromoteCode>>() {
        @Override
        public void onSubscribe(Disposable d) {
        }

        @Override
        public void onNext(List<UserPromoteCode> value) {
            // A null or empty response keeps the current rows instead of clearing the list.
            // Example: with 5 rows on screen, an empty refresh leaves those 5 in place.
            if (value != null && value.size() > 0) {
                mItems.clear();
                mItems.addAll(value);
                mItems.addAll(mExchangeList);
                if (mMulitypeAdapter != null) {
                    mMulitypeAdapter.notifyDataSetChanged();
                }
            }
        }

        @Override
        public void onError(Throwable e) {
            Toast.makeText(CreditCardActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
            // Both spinners are stopped here as well as in onComplete, since the stream ends with
            // one or the other.
            if (mRecyclerView != null) {
                mRecyclerView.refreshComplete();
                mRecyclerView.loadMoreComplete();
            }
        }

        @Override
        public void onComplete() {
            if (mRecyclerView != null) {
                mRecyclerView.refreshComplete();
                mRecyclerView.loadMoreComplete();
            }
        }
    };


    @Override
    public void onRefresh() {
        if (AccessController.getContext() == null) {
            return;
        }

        // When offline, no request is made and only the refresh spinner is stopped.
        if (NetworkUtils.isConnected(this)) {
            getpRromoteFromHttp();
        } else {
            mRecyclerView.refreshComplete();
        }

    }

    @Override
    public void onLoadMore() {
        //暂不分页
        mRecyclerView.loadMoreComplete();
    }
}
