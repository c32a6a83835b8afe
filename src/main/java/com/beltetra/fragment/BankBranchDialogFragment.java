/*
 * Runs a two-step picker in a dialog: a searchable, paged list of banks, then a searchable, paged
 * list of branches for the chosen bank. setupDialog inflates one layout that holds both lists in a
 * ViewSwitcher, builds the toolbars and adapters, and requests bank page 1. Replies arrive through
 * two RxJava observers, whose subscriptions are collected in mDisposables and cleared in
 * onDestroyView. Tapping a bank switches to the branch view and loads that bank's branches,
 * tapping a branch dismisses, and each tap is also forwarded to the outside listener. pageIndex
 * tracks the visible view, so the back key steps back before dismissing.
 */
package com.beltetra.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatDialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.bean.BankBranchCode;
import com.bean.BankBranchData;
import com.bean.BankCode;
import com.bean.BankCodeData;
import com.http.HttpMethods;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.beltetra.adapter.BankBranchViewProvider;
import com.beltetra.adapter.BankViewProvider;
import com.beltetra.adapter.OnItemClickListener;
import com.beltetra.method.NetworkUtils;
import com.briverel.online.R;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * @description 银行卡的相关DialogFragment
 */
public class BankBranchDialogFragment extends AppCompatDialogFragment implements DialogInterface.OnKeyListener {

    private MaterialSearchView mBankSearchView;
    private MaterialSearchView mBranchSearchView;
    private Toolbar mBankToolbar;
    private Toolbar mBranchToolbar;
    private XRecyclerView mBankRecyclerView;
    private XRecyclerView mBankBranchRecyclerView;
    private MultiTypeAdapter mBankMulitypeAdapter;
    private MultiTypeAdapter mBankBranchMulitypeAdapter;
    /**
     * Backing lists handed to the adapters in initBank and initBankBranch. The observers change
     * them in place and then notify the adapter.
     */
    private Items mBankItems = new Items();
    private Items mBankBranchItems = new Items();
    /**
     * Bank id chosen on the first screen, used by every branch request, including refresh and
     * load-more.
     */
    private String mBandId;
    /**
     * Last submitted searches. Refresh and load-more reuse them so later pages keep the same
     * filter; they are null before any search.
     */
    private String mQueryBankStr;
    private String mQueryBranchStr;
    private Toast mToast;
    private OnItemClickListener mItemClickListener;
    private ViewSwitcher mViewSwitcher;
	/**
	 * Latest replies, kept for their page number and hasNext() in the load-more handlers.
	 */
	private BankCodeData mBankCodeData;
	private BankBranchData mBankBranchData;
	/**
	 * 0 while the bank list is shown and 1 while the branch list is shown. onKey uses it to choose
	 * between going back and dismissing.
	 */
	private int pageIndex = 0;
	private final CompositeDisposable mDisposables = new CompositeDisposable();
	private Observer<BankCodeData> mBankListObserver = new Observer<BankCodeData>() {
        @Override
        public void onSubscribe(Disposable d) {
            // Subscriptions are collected so onDestroyView can cancel requests that are still
            // pending.
            mDisposables.add(d);
        }

        @Override
        public void onNext(BankCodeData data) {
            if (data != null){
            	mBankCodeData = data;
				List<BankCode> list = data.getBanklist();
				// The list is cleared for a first page (page 1, or page 0 with next 0), so a
				// refresh or a new search replaces the rows while later pages append. For example,
				// page 1 clears and then adds, while page 2 only adds.
				if (data.getPage() == 0 && data.getNext() == 0 || data.getPage() == 1){
					mBankItems.clear();
				}
				if (list != null && list.size() > 0){
					// Any non-empty bank page sets pageIndex back to 0, matching the bank view.
					pageIndex = 0;
					mBankItems.addAll(list);
				}
				if (mBankMulitypeAdapter != null){
					mBankMulitypeAdapter.notifyDataSetChanged();
				}
			}
        }

        @Override
        public void onError(Throwable e) {
            // An error only shows a toast while the fragment is attached; the lists stay as they
            // were.
            if (getContext() != null){
                showToast(getContext().getString(R.string.hint_error_server));
            }
        }

        @Override
        public void onComplete() {

        }
    };
    private Observer<BankBranchData> mBranchListObserver = new Observer<BankBranchData>() {
        @Override
        public void onSubscribe(Disposable d) {
            mDisposables.add(d);
        }

        @Override
        public void onNext(BankBranchData data) {
            if (null != data){
				mBankBranchData = data;
				List<BankBranchCode> list = data.getBanklist();
				// Same first-page rule as for banks: page 1, or page 0 with next 0, replaces the
				// branch rows.
				if (data.getPage() == 0 && data.getNext() == 0 || data.getPage() == 1){
					mBankBranchItems.clear();
				}
				if (list != null && list.size() > 0){
					// Any non-empty branch page sets pageIndex to 1, matching the branch view.
					pageIndex = 1;
					mBankBranchItems.addAll(list);
				}
				if (mBankBranchMulitypeAdapter != null){
					mBankBranchMulitypeAdapter.notifyDataSetChanged();
				}
			}
        }

        @Override
        public void onError(Throwable e) {
            if (getContext() != null){
                showToast(getContext().getString(R.string.hint_error_server));
            }
        }

        @Override
        public void onComplete() {

        }
    };
  
    /**
     * Shared by both view providers. It moves between the two lists and then forwards the event to
     * the caller's listener.
     */
    private OnItemClickListener listener = new OnItemClickListener() {
        @Override
        public void OnItemClick(View v, int position) {
            if (BankBranchDialogFragment.this.mItemClickListener != null){
                mItemClickListener.OnItemClick(v,position);
            }
        }

        @Override
        public void OnItemClick(View v, Object item, int position) {
		// A bank with a non-empty id clears the branch search, flips to the branch view and
		// fetches its first page. A bank with an empty id causes no navigation but is still
		// forwarded below.
		if (item instanceof BankCode){
		    BankCode bankCode = (BankCode) item;
		    if (!TextUtils.isEmpty(bankCode.getBankid())){
		        mBandId = bankCode.getBankid();
		        mQueryBranchStr = null;
		        mViewSwitcher.showNext();
		        pageIndex = 1;
		        getBranchList(mBandId,1,"");
		    }
		}else if (item instanceof BankBranchCode){
		    // Choosing a branch closes the picker; the caller still receives the item below.
		    BankBranchDialogFragment.this.dismiss();
		}
		
		if (BankBranchDialogFragment.this.mItemClickListener != null){
		    mItemClickListener.OnItemClick(v,item,position);
		}
	    }
	};

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.AppTheme);
    }

    @Override
    public void onDestroyView() {
        // Cleared before super, so no pending reply updates views that have been destroyed.
        mDisposables.clear();
        super.onDestroyView();
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        Context context = dialog.getContext();
        View rootView = LayoutInflater.from(context).inflate(R.layout.fragment_dialog_bankcode,null);
        mBankRecyclerView = (XRecyclerView) rootView.findViewById(R.id.bankcode_recyclerView);
        mBankBranchRecyclerView = (XRecyclerView) rootView.findViewById(R.id.bank_branch_recyclerView);
        mViewSwitcher = (ViewSwitcher) rootView.findViewById(R.id.viewSwitcher);
        initBankToolbar(rootView);
        initBranchToolbar(rootView);
        initBank();
        initBankBranch();
        dialog.setContentView(rootView);
        getBankList(1,"");
        // Routes the back key to onKey, so it can step back from branches to banks.
        dialog.setOnKeyListener(this);
    }

    private void initBranchToolbar(View rootView) {
        mBranchSearchView = (MaterialSearchView) rootView.findViewById(R.id.searchView_bankBranchCode);
        mBranchSearchView.setCursorDrawable(R.drawable.color_cursor_white);
        mBranchToolbar = (Toolbar) rootView.findViewById(R.id.toolbar_bankBranchCode);
        mBranchToolbar.setTitle(R.string.choose_branch_bank_pufa);
        mBranchToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigation on the branch toolbar returns to the bank list and resets pageIndex
                // to match.
                mViewSwitcher.showPrevious();
                pageIndex = 0;
            }
        });
        mBranchToolbar.inflateMenu(R.menu.menu_search);
        MenuItem item = mBranchToolbar.getMenu().findItem(R.id.action_search);
        mBranchSearchView.setMenuItem(item);
        mBranchSearchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting a query fetches branch page 1 for the current bank and stores the
                // query for refresh and load-more.
                getBranchList(mBandId,1,query);
                mQueryBranchStr = query;
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
    }

    private void initBankToolbar(View rootView) {
        mBankSearchView = (MaterialSearchView) rootView.findViewById(R.id.searchView_bankCode);
        mBankSearchView.setCursorDrawable(R.drawable.color_cursor_white);
        mBankToolbar = (Toolbar) rootView.findViewById(R.id.toolbar_bankcode);
        mBankToolbar.setTitle(R.string.choose_bank_pufa);
        mBankToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BankBranchDialogFragment.this.dismiss();
            }
        });
        mBankToolbar.inflateMenu(R.menu.menu_search);
        MenuItem item = mBankToolbar.getMenu().findItem(R.id.action_search);
        mBankSearchView.setMenuItem(item);
        mBankSearchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting a query fetches bank page 1 and stores the query for refresh and
                // load-more.
                getBankList(1,query);
                mQueryBankStr = query;
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
    }
    private void getBankList(int page,String search){
        // Without a connection no request is sent; a toast is shown and the dialog closes.
        if (NetworkUtils.isConnected(getContext())){
            HttpMethods.getInstance().getBankList(mBankListObserver,page,search);
        }else {
            showToast(getResources().getString(R.string.hint_error_server));
            dismiss();
        }
    }
    private void getBranchList(String bankId,int page,String search){
        if (NetworkUtils.isConnected(getContext())){
            HttpMethods.getInstance().getBranchAndLinenum(mBranchListObserver,bankId,page,search);
        }else {
            showToast(getResources().getString(R.string.hint_error_server));
            dismiss();
        }
    }

    private void initBankBranch() {
        mBankBranchRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mBankBranchRecyclerView.setRefreshProgressStyle(22);
        mBankBranchRecyclerView.setLoadingMoreProgressStyle(7);
        mBankBranchRecyclerView.setLoadingMoreEnabled(true);
        mBankBranchMulitypeAdapter = new MultiTypeAdapter();
        mBankBranchMulitypeAdapter.register(BankBranchCode.class,new BankBranchViewProvider(listener));
        mBankBranchRecyclerView.setAdapter(mBankBranchMulitypeAdapter);
        mBankBranchMulitypeAdapter.setItems(mBankBranchItems);
        mBankBranchMulitypeAdapter.notifyDataSetChanged();
        mBankBranchRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Refresh asks for page 1 with the current query. refreshComplete is called at
                // once, not when the reply arrives.
                getBranchList(mBandId,1,mQueryBranchStr);
                mBankBranchRecyclerView.refreshComplete();
            }

            @Override
            public void onLoadMore() {
                // Load-more asks for the page after the last one received, and only when that
                // reply reports more; for example, page 2 with hasNext leads to a request for page
                // 3. The spinner is stopped either way.
                if (mBankBranchData != null && mBankBranchData.hasNext()) {
                    int page = mBankBranchData.getPage() + 1;
                    getBranchList(mBandId, page, mQueryBranchStr);
                }
                mBankBranchRecyclerView.loadMoreComplete();
            }
        });

    }

    private void initBank() {
        mBankRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mBankRecyclerView.setRefreshProgressStyle(22);
        mBankRecyclerView.setLoadingMoreProgressStyle(7);
        mBankRecyclerView.setLoadingMoreEnabled(true);
        mBankMulitypeAdapter = new MultiTypeAdapter();
        mBankMulitypeAdapter.register(BankCode.class,new BankViewProvider(listener));
        mBankRecyclerView.setAdapter(mBankMulitypeAdapter);
        mBankMulitypeAdapter.setItems(mBankItems);
        mBankMulitypeAdapter.notifyDataSetChanged();
        mBankRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                getBankList(1,mQueryBankStr);
                mBankRecyclerView.refreshComplete();
            }

            @Override
            public void onLoadMore() {
                // Same paging rule as for branches, using the last bank reply.
                if (mBankCodeData != null && mBankCodeData.hasNext()) {
                    int page = mBankCodeData.getPage() + 1;
                    getBankList(page, mQueryBankStr);
                }
                mBankRecyclerView.loadMoreComplete();
            }
        });
    }

    private void showToast(String msg) {
        if (getContext() != null){
            // A single Toast is reused with its text replaced, so quick successive messages do not
            // stack.
            if (mToast == null){
                mToast = Toast.makeText(getContext(),msg,Toast.LENGTH_SHORT);
            }
            mToast.setText(msg);
            mToast.show();
        }
    }

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Acts only on key release, so one press triggers once.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {// 监听返回键
			// In the branch view (pageIndex 1) back returns to the banks and consumes the event.
			// In the bank view it dismisses the dialog and returns false.
			if (pageIndex >= 1) {
				mViewSwitcher.showPrevious();
				pageIndex--;
				return true;
			} else {
				dismiss();
			}
		}
		return false;
	}
}
