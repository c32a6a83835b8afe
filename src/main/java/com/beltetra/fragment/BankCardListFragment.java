/*
 * Shows the signed-in user's bank cards in a pull-to-refresh list, filtered by the card type
 * passed in the "type" argument. onCreate resolves that type. The first onCreateView builds the
 * view once and caches it: it sets an empty view whose prompt depends on the type, attaches a
 * MultiTypeAdapter over the shared mItems, and then calls initData. initData asks HttpMethods for
 * the cards with mBankCardsObserver, which replaces mItems and stops the refresh and load-more
 * indicators. onRefresh repeats initData when the device is online.
 */
package com.beltetra.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.http.HttpMethods;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.beltetra.adapter.BankCardsViewProvider;
import com.beltetra.adapter.OnItemClickListener;
import com.beltetra.data.BankCard;
import com.beltetra.data.EnumCardType;
import com.beltetra.method.MyApp;
import com.beltetra.method.NetworkUtils;
import com.beltetra.serizedatas.Datas_load;
import com.briverel.online.R;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * 银行卡列表Fragment 类
 */

public class BankCardListFragment extends Fragment implements XRecyclerView.LoadingListener {

    private static final String           TAG                 = ExchangeFragment.class.getSimpleName();

    /**
     * Raw card-type value from the "type" argument; it stays 0 when there are no arguments and is
     * mapped to mEnumCardType in onCreate.
     */
    private int                           mType;

    /**
     * Cached across onCreateView calls so the view tree, adapter and loaded items survive when the
     * fragment's view is recreated.
     */
    private FrameLayout                   rootView;
    private XRecyclerView                 mRecyclerView;
    private MultiTypeAdapter              mMulitypeAdapter;
    /**
     * The one list instance given to the adapter; the observer changes it in place and notifies,
     * so it must not be swapped out after initMulitypeAdapter.
     */
    private Items                         mItems;
    private MyApp                         application;

    /**
     * Chooses both the empty-view prompt and whether the card request carries a type filter.
     */
    private EnumCardType                  mEnumCardType;

    private List<BankCard>                mBankCardList       = new ArrayList<BankCard>();

    private OnItemClickListener           mItemClickListener  = new OnItemClickListener() {
        @Override
        public void OnItemClick(View v, int position) {

        }

        @Override
        public void OnItemClick(View v, Object obj, int position) {
            if (obj instanceof BankCard) {
                BankCard bankCard = (BankCard) obj;
            }
        }
    };

    /**
     * Receives getBankCardList results. mItems already exists by then, because initMulitypeAdapter
     * runs before initData in onCreateView.
     */
    private Observer<List<BankCard>>      mBankCardsObserver  = new Observer<List<BankCard>>() {

                                                                  @Override
                                                                  public void onSubscribe(Disposable d) {

                                                                  }

                                                                  @Override
                                                                  public void onNext(List<BankCard> cards) {
                                                                      // Every result replaces the current items, so a
                                                                      // refresh that returns no cards empties the list.
                                                                      mItems.clear();
                                                                      if (cards != null && cards.size() > 0) {
                                                                          mItems.addAll(cards);
                                                                      }
                                                                      if (mMulitypeAdapter != null) {
                                                                          mMulitypeAdapter.notifyDataSetChanged();
                                                                      }
                                                                  }

                                                                  // On failure the list keeps its previous items; only
                                                                  // the refresh and load-more indicators are stopped.
                                                                  @Override
                                                                  public void onError(Throwable e) {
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
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Bundle.getInt gives 0 when the key is absent.
            mType = arguments.getInt("type");
        }
        // Types other than ACCOUNT_CARDS and RECHARGE_CARDS keep the layout's default prompt and
        // use the unfiltered request in initData.
        mEnumCardType = EnumCardType.getCardTypeFromValue(mType);

        // Kept because initData reads the login data from the application on every refresh.
        application = (MyApp) getActivity().getApplication();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call builds views, adapter and request; later calls reuse the cached
        // tree.
        if (rootView == null) {
            rootView = (FrameLayout) inflater.inflate(R.layout.promote_list_empty, container, false);
            mRecyclerView = (XRecyclerView) rootView.findViewById(R.id.promoteCodeList_recyclerView);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            //设置下拉刷新样式
            mRecyclerView.setRefreshProgressStyle(22);
            //设置加载更多样式
            mRecyclerView.setLoadingMoreProgressStyle(7);
            // This fragment receives the pull-to-refresh and load-more callbacks.
            mRecyclerView.setLoadingListener(this);

            //设置空布局
            View mEmptyView = inflater.inflate(R.layout.empty_bankcardlist, null);
            TextView mEmptyPromptTv = (TextView) mEmptyView.findViewById(R.id.prompt_tv);
            if (mEnumCardType == EnumCardType.ACCOUNT_CARDS) {
                mEmptyPromptTv.setText("您还未标记一张银行卡为到账卡,是否立即标记!");
            } else if (mEnumCardType == EnumCardType.RECHARGE_CARDS) {
                mEmptyPromptTv.setText("您还未标记一张银行卡为充值卡,是否立即标记!");
            }
            FrameLayout.LayoutParams params =
                    new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            // The empty view fills the root frame, and XRecyclerView shows it only while the
            // adapter has no items.
            rootView.addView(mEmptyView, params);
            mRecyclerView.setEmptyView(mEmptyView);

            // The adapter must exist before initData, since the observer writes into mItems and
            // notifies the adapter.
            initMulitypeAdapter();
            initData();
        } else {
            // A cached root may still be attached to its old container; Android rejects adding a
            // view that already has a parent, so it is detached first.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }

        return rootView;
    }

    /**
     * 初始化MultiAdapter
     */
    private void initMulitypeAdapter() {
        mItems = new Items();
        mMulitypeAdapter = new MultiTypeAdapter();
        // BankCard items are drawn by BankCardsViewProvider, which forwards clicks to
        // mItemClickListener.
        mMulitypeAdapter.register(BankCard.class, new BankCardsViewProvider(mItemClickListener));
        mRecyclerView.setAdapter(mMulitypeAdapter);
        // Load-more is off, so one request supplies the whole list.
        mRecyclerView.setLoadingMoreEnabled(false);
        mMulitypeAdapter.setItems(mItems);
        mMulitypeAdapter.notifyDataSetChanged();
    }

    /**
     * 初始化网络数据
     */
    private void initData() {
        // No request is made when there is no login data or the parsed user id is not positive.
        Datas_load load = application.getDatas_load();
        if (load != null) {
            int userId = Integer.parseInt(load.getId());
            if (userId > 0) {
                // Only these two types send their value to the server; any other type requests all
                // of the user's cards.
                if (mEnumCardType == EnumCardType.RECHARGE_CARDS || mEnumCardType == EnumCardType.ACCOUNT_CARDS) {
                    HttpMethods.getInstance().getBankCardList(mBankCardsObserver, userId, mEnumCardType.getValue());
                } else {
                    HttpMethods.getInstance().getBankCardList(mBankCardsObserver, userId);
                }
                return;
            }
        }
        // No request was sent, so no observer callback will end the refresh and it is closed here.
        mRecyclerView.refreshComplete();
    }

    @Override
    public void onRefresh() {
        // Refresh only proceeds while the fragment is attached to a context.
        if (getContext() != null) {
            if (NetworkUtils.isConnected(getActivity())) {
                initData();
            } else {
                // When offline, the spinner stops at once and the list keeps its current items.
                mRecyclerView.refreshComplete();
            }
        }
    }

    @Override
    public void onLoadMore() {
        // Load-more is disabled in initMulitypeAdapter, so any load-more state is simply closed.
        mRecyclerView.loadMoreComplete();
    }
}
