/*
 * Shows a pull-to-refresh list of UserPromoteCode entries whose kind is set by the "type"
 * argument, under a header view and a tappable banner. onCreate reads the type. onCreateView
 * builds the view once, sets up the XRecyclerView and a MultiTypeAdapter over the shared mItems,
 * and then either fetches the list or, for type 4, turns the banner into a lottery entry. Results
 * arrive through two RxJava observers: mOrgListObserver replaces mItems and ends the refresh
 * indicators, and carInsuranceObserver opens a web page for the URL it receives. Row taps go
 * through mItemClickListener to PeaceActivity.
 */
package com.beltetra.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.woke.HtmlActivity;
import com.example.woke.PeaceActivity;
import com.http.HttpMethods;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.beltetra.adapter.ExChangeViewProvider;
import com.beltetra.adapter.OnItemClickListener;
import com.beltetra.data.UserPromoteCode;
import com.beltetra.method.MyApp;
import com.beltetra.method.NetworkUtils;
import com.dalveRex.view.LotteryMainActivity;
import com.briverel.online.R;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

public class ExchangeFragment extends Fragment implements XRecyclerView.LoadingListener {

    private XRecyclerView mRecyclerView;
    private Items mItems;
    private MultiTypeAdapter mMulitypeAdapter;
    private static final String TAG = ExchangeFragment.class.getSimpleName();
    private List<UserPromoteCode> mExchangeList = new ArrayList<>();
    public static final int TYPE_LOAN = 1; //借款
    public static final int TYPE_CREDIT = 2;//信用
    private RelativeLayout rlheead;
    /**
     * Taken from the "type" argument and 0 when no arguments were given. Values 3 and 4 change the
     * banner, its click action and whether the list loads at once.
     */
    private int mType;
    private View rootView;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle= getArguments();
        if (bundle!=null) {
            // getInt returns 0 when the "type" key is missing.
            mType = bundle.getInt("type");
            Log.e("type",mType+"");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built once per fragment instance. A later call only detaches the cached view
        // from its previous parent, because adding a view that still has one throws
        // IllegalStateException.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.promote_list, container, false);
            View headerView = inflater.inflate(R.layout.exchange_header,container, false);
            mRecyclerView = (XRecyclerView) rootView.findViewById(R.id.promoteCodeList_recyclerView);
            rlheead=(RelativeLayout)rootView.findViewById(R.id.promote_view_rl);
            rlheead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                 // Type 3 asks the server for a direct URL for this user. This requires login
                 // data, and an id that Integer.parseInt accepts, since a non-numeric id throws
                 // NumberFormatException. The result reaches carInsuranceObserver.
                 if(mType==3){
                     MyApp app=(MyApp) getActivity().getApplication();
                     int userid=Integer.parseInt(app.getDatas_load().getId());
                     HttpMethods.getInstance().fetchDirectUrl(carInsuranceObserver,userid);
                 }else if(mType==4){//彩票中心
                     Intent mIntent=new Intent(getActivity(),LotteryMainActivity.class);
                     startActivity(mIntent);
                 }
                }
            });
            ImageView view=(ImageView)rootView.findViewById(R.id.promote_view);

            TextView tvBt=(TextView)rootView.findViewById(R.id.promote_view_bt);

            mRecyclerView.addHeaderView(headerView);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            mRecyclerView.setRefreshProgressStyle(22);
            mRecyclerView.setLoadingMoreProgressStyle(7);
            mRecyclerView.setLoadingListener(this);
            initMulitypeAdapter();
// Type 3 and any other type besides 4 show the same header image and fetch immediately. Type 4
// only shows the lottery banner, hides tvBt and fetches nothing until the user pulls to refresh.
if(mType==3){
    ImageView mView=(ImageView)headerView.findViewById(R.id.zj_banner);
    mView.setImageResource(R.mipmap.zj_banner);
    getpRromoteFromHttp();
}else if(mType==4){
    view.setBackgroundResource(R.mipmap.caipiao);
    tvBt.setVisibility(View.GONE);
    rlheead.setVisibility(View.VISIBLE);
}else {
    ImageView mView=(ImageView)headerView.findViewById(R.id.zj_banner);
    mView.setImageResource(R.mipmap.zj_banner);
    getpRromoteFromHttp();
}
        } else {
            ViewGroup parent=(ViewGroup)rootView.getParent();
            if(parent!=null){
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onRefresh() {
        // Nothing happens once the fragment is detached and getContext is null. Offline, the
        // refresh is closed at once so the indicator does not keep spinning. mType is not checked
        // here, so type 4 also fetches on refresh.
        if (getContext() != null) {
            if (NetworkUtils.isConnected(getActivity())) {
                getpRromoteFromHttp();
            } else {
                mRecyclerView.refreshComplete();
            }
        }
    }

    @Override
    public void onLoadMore() {
        // Loading more is switched off in initMulitypeAdapter. If it fires anyway, it is closed
        // immediately.
        mRecyclerView.loadMoreComplete();
    }

    private void initMulitypeAdapter() {
        // mItems is the list object the adapter renders. mOrgListObserver mutates it in place and
        // then notifies, so replacing it with a new list would also need another setItems call.
        mItems = new Items();
        mMulitypeAdapter = new MultiTypeAdapter();
        // Field initializers run when the fragment is constructed, so mItemClickListener already
        // exists at this point.
        mMulitypeAdapter.register(UserPromoteCode.class, new ExChangeViewProvider(mItemClickListener));
        mRecyclerView.setAdapter(mMulitypeAdapter);
        mRecyclerView.setLoadingMoreEnabled(false);
        mMulitypeAdapter.setItems(mItems);
        mMulitypeAdapter.notifyDataSetChanged();
    }

    /**
     * 机构列表回调
     */
    private Observer<List<UserPromoteCode>> mOrgListObserver = new Observer<List<UserPromoteCode>>() {
        @Override
        public void onSubscribe(Disposable d) {
        }

        @Override
        public void onNext(List<UserPromoteCode> exchangeCodes) {
            // A null or empty result leaves the shown items untouched. Example: a refresh
            // returning 5 codes shows those 5, and a later refresh returning none still shows
            // them.
            if (exchangeCodes != null && exchangeCodes.size() > 0) {
                mItems.clear();
                mItems.addAll(exchangeCodes);
                // Fetched codes come first, followed by the entries held in mExchangeList.
                mItems.addAll(mExchangeList);
                if (mMulitypeAdapter != null) {
                    mMulitypeAdapter.notifyDataSetChanged();
                }
            }
        }

        @Override
        public void onError(Throwable e) {
            // Both indicators are ended here too, so a failed request does not leave a spinner
            // showing.
            if (getContext() != null) {
                Toast.makeText(getContext(), "加载失败", Toast.LENGTH_SHORT).show();
            }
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

    public void getpRromoteFromHttp() {
        // mType is passed as the list kind, so each type requests its own list from the server.
        HttpMethods.getInstance().exchangeOrgList(mOrgListObserver, mType);
    }

    private OnItemClickListener mItemClickListener = new OnItemClickListener() {
        @Override
        public void OnItemClick(View view, int position) {

        }

        @Override
        public void OnItemClick(View view, Object object, int position) {
            // Objects of other classes are ignored. A UserPromoteCode opens its link in
            // PeaceActivity, with its name as the title.
            if (object instanceof UserPromoteCode) {
                UserPromoteCode exchangeCode = (UserPromoteCode) object;
                Intent intent = new Intent(getActivity(), PeaceActivity.class);
                intent.putExtra("url", exchangeCode.getLink());
                intent.putExtra("title", exchangeCode.getName());
                startActivity(intent);
            }
        }
    };

    /**
     * 跳转汽车保险页面
     */
    private Observer<String> carInsuranceObserver = new Observer<String>() {
        @Override
        public void onSubscribe(Disposable d) {

        }

        @Override
        public void onNext(String url) {
            // A null or empty URL opens nothing. Otherwise HtmlActivity gets the URL and a fixed
            // page title.
            if (!TextUtils.isEmpty(url)) {
                if (getContext() != null) {
                    Intent intent = new Intent(getContext(), HtmlActivity.class);
                    intent.putExtra("urlname", "众安车险");
                    intent.putExtra("url", url);
                    getContext().startActivity(intent);
                }
            }
        }

        @Override
        public void onError(Throwable e) {
            // Errors appear only as a toast with the exception's message, and nothing is retried.
            if (e != null) {
                Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onComplete() {

        }
    };
}
