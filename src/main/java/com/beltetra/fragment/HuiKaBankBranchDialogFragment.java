/*
 * Shows a dialog in which the user picks a bank and then one of that bank's branches, each from a
 * paged, searchable server list. A ViewSwitcher holds two pages, the bank list and the branch
 * list. Choosing a bank with a non-zero id moves to the branch list and fetches that bank's
 * branches; choosing a branch closes the dialog. Both choices are passed on to an outside
 * listener. All requests report to two shared observers, which rebuild the item lists and set
 * pageIndex; the back key reads pageIndex to decide between going back a page and dismissing.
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.bean.HuiKaBankBranchCode;
import com.bean.HuiKaBankBranchCodeData;
import com.bean.HuiKaBankCode;
import com.bean.HuiKaBankCodeData;
import com.http.HttpMethods;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.beltetra.adapter.HuiKaBankBranchViewProvider;
import com.beltetra.adapter.HuiKaBankViewProvider;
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
 * Builds its content in setupDialog rather than onCreateView.
 */
public class HuiKaBankBranchDialogFragment extends AppCompatDialogFragment implements DialogInterface.OnKeyListener {

    private MaterialSearchView mBankSearchView,mBranchSearchView;
    private Toolbar mBankToolbar,mBranchToolbar;
    private ViewSwitcher mViewSwitcher;
    private XRecyclerView mBankRecyclerView,mBankBranchRecyclerView;
    private MultiTypeAdapter mBankMulitypeAdapter,mBankBranchMulitypeAdapter;
    /**
     * These two lists are bound to the adapters once, and the observers change them in place
     * before notifying, so they must never be reassigned.
     */
    private Items mBankItems = new Items(),mBankBranchItems = new Items();
    private Toast mToast;
    private OnItemClickListener mItemClickListener;
    /**
     * The last submitted search text for each list, reused by pull-to-refresh and load-more so
     * paging stays within the search; the bank one stays null until a search is submitted.
     */
    private String mQueryBankStr,mQueryBranchStr;
    /**
     * Id of the chosen bank. It is set only when a bank with a non-zero id is clicked, and every
     * branch request uses it.
     */
    private int mBandId;
    /**
     * 0 while the bank list is shown and 1 while the branch list is shown; onKey reads it.
     */
    private int pageIndex=0;
    /**
     * Collects the subscription of every request made through the two observers.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();
    /**
     * The outside listener gets every click after the fragment has handled it, including the
     * branch click that has already dismissed the dialog.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }
    /**
     * The latest page received for each list; onLoadMore reads its page number and hasNext, and
     * does nothing while it is still null.
     */
    private HuiKaBankBranchCodeData mBankBranchData;
    private HuiKaBankCodeData mBankCodeData;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the app theme instead of a default dialog theme.
        setStyle(STYLE_NORMAL, R.style.AppTheme);
    }

    @Override
    public void onDestroyView() {
        // clear disposes pending requests so late responses stop arriving once the views are gone,
        // and the container stays usable for later requests.
        mDisposables.clear();
        super.onDestroyView();
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        Context contextThemeWrapper = dialog.getContext();
        LayoutInflater localInflater = LayoutInflater.from(contextThemeWrapper);
        // No parent is passed because the dialog takes the view through setContentView below.
        View rootView = localInflater.inflate(R.layout.fragment_dialog_bankcode, null);
        mBankRecyclerView = (XRecyclerView)rootView.findViewById(R.id.bankcode_recyclerView);
        mBankBranchRecyclerView = (XRecyclerView)rootView.findViewById(R.id.bank_branch_recyclerView);
        mViewSwitcher = (ViewSwitcher) rootView.findViewById(R.id.viewSwitcher);

        // The view fields looked up above must be set before these init methods use them, and the
        // adapters must exist before the first request.
        initBankToolbar(rootView);
        initBranchToolbar(rootView);
        initBank();
        initBankBranch();
        dialog.setContentView(rootView);
        // Loads the first bank page with an empty search.
        getBankList(1,"");
        dialog.setOnKeyListener(this);
    }

    private void initBranchToolbar(View rootView) {
        mBranchSearchView = (MaterialSearchView) rootView.findViewById(R.id.searchView_bankBranchCode);
        mBranchSearchView.setCursorDrawable(R.drawable.color_cursor_white);
        mBranchToolbar = (Toolbar) rootView.findViewById(R.id.toolbar_bankBranchCode);
        mBranchToolbar.setTitle(R.string.choose_branch_bank_pufa);
        // Returning to the bank list also resets pageIndex to 0, so the back key will then
        // dismiss.
        mBranchToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewSwitcher.showPrevious();
                pageIndex = 0;
            }
        });
        mBranchToolbar.inflateMenu(R.menu.menu_search);
        android.view.MenuItem item = mBranchToolbar.getMenu().findItem(R.id.action_search);
        mBranchSearchView.setMenuItem(item);
        mBranchSearchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Searching restarts the chosen bank's branches at page 1 and remembers the query
                // for later refresh and paging.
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
                // On the bank list the navigation icon closes the whole dialog.
                dismiss();
            }
        });
        mBankToolbar.inflateMenu(R.menu.menu_search);
        android.view.MenuItem item = mBankToolbar.getMenu().findItem(R.id.action_search);
        mBankSearchView.setMenuItem(item);
        mBankSearchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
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


    /**
     * When offline, shows an error and dismisses the dialog. Otherwise the page arrives later in
     * mBankListObserver.
     */
    private void getBankList(int page,String search){
        if(NetworkUtils.isConnected(getContext())) {
            HttpMethods.getInstance().getHuiKaBankList(mBankListObserver,
                    page, search);
        }else{
            showToast(getResources().getString(R.string.hint_error_server));
            dismiss();
        }
    }
    /**
     * Same as getBankList but for the branches of bank id; results arrive in mBranchListObserver.
     */
    private void getBranchList(int id,int page,String search){
        if(NetworkUtils.isConnected(getContext())) {
            HttpMethods.getInstance().getHuiKaBranchBankList
                    (mBranchListObserver,id,page,search);
        }else{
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
        // The provider gets the shared inner listener, so branch clicks go through its handling
        // first.
        mBankBranchMulitypeAdapter.register(HuiKaBankBranchCode.class, new HuiKaBankBranchViewProvider(listener));
        mBankBranchRecyclerView.setAdapter(mBankBranchMulitypeAdapter);
        mBankBranchMulitypeAdapter.setItems(mBankBranchItems);
        mBankBranchMulitypeAdapter.notifyDataSetChanged();
        mBankBranchRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                getBranchList(mBandId,1,mQueryBranchStr);
                // The spinner stops right after the request is sent; the list changes when the
                // observer receives page 1.
                mBankBranchRecyclerView.refreshComplete();
            }

            @Override
            public void onLoadMore() {
                // Example: with current_page 2 and hasNext true, page 3 is requested and appended.
                // With no data yet or no next page, nothing is requested but the load-more
                // indicator is still ended.
                if (mBankBranchData != null) {
                    if (mBankBranchData.hasNext()) {
                        int page = mBankBranchData.getCurrent_page() + 1;
                        getBranchList(mBandId, page, mQueryBranchStr);
                    }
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
        // Bank rows also report clicks to the shared inner listener.
        mBankMulitypeAdapter.register(HuiKaBankCode.class, new HuiKaBankViewProvider(listener));
        mBankRecyclerView.setAdapter(mBankMulitypeAdapter);
        mBankMulitypeAdapter.setItems(mBankItems);
        mBankMulitypeAdapter.notifyDataSetChanged();
        mBankRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Reloads page 1 with the current bank search, which is null before any search.
                getBankList(1,mQueryBankStr);
                mBankRecyclerView.refreshComplete();
            }

            @Override
            public void onLoadMore() {
                // Pages forward from the last bank page received, as for branches.
                if (mBankCodeData != null) {
                    if (mBankCodeData.hasNext()) {
                        int page = mBankCodeData.getCurrent_page() + 1;
                        getBankList(page, mQueryBankStr);
                    }
                }
                mBankRecyclerView.loadMoreComplete();
            }
        });
    }




    /**
     * Shared by both row providers. It handles bank and branch choices itself before passing each
     * click on.
     */
    private OnItemClickListener listener = new OnItemClickListener() {
        @Override
        public void OnItemClick(View view, int position) {
            if (mItemClickListener != null) mItemClickListener.OnItemClick(view,position);
        }

        @Override
        public void OnItemClick(View view, Object object, int position) {
            if(object instanceof HuiKaBankCode){
                HuiKaBankCode bankCode = (HuiKaBankCode) object;
                // A bank with id 0 leaves the view on the bank list, but the click is still passed
                // on below.
                if(bankCode.getId()!=0)
                {
                    mBandId = bankCode.getId();
                    // Clearing the branch query keeps refresh and paging from reusing a search
                    // made for a previous bank. Setting pageIndex to 1 makes the back key return
                    // to the bank list.
                    mQueryBranchStr = "";
                    mViewSwitcher.showNext();
                    pageIndex = 1;
                    getBranchList(mBandId,1,"");
                }
            }else {
                if(object instanceof HuiKaBankBranchCode){
                    // A branch choice ends the dialog; the click is still forwarded below.
                    dismiss();
                }
            }
            if (mItemClickListener != null) mItemClickListener.OnItemClick(view,object,position);
        }

    };
    /**
     * Does nothing once detached. It reuses one Toast, so a repeated error replaces the text
     * instead of queueing another toast.
     */
    private void showToast(String msg) {
        if (getContext() == null) {
            return;
        }
        if (mToast == null) {
            mToast = Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT);
        }
        mToast.setText(msg);
        mToast.show();
    }

    /**
     * Receives every bank page request.
     */
    private Observer<HuiKaBankCodeData> mBankListObserver = new Observer<HuiKaBankCodeData>() {
        @Override
        public void onSubscribe(Disposable d) {
            mDisposables.add(d);
        }

        @Override
        public void onNext(HuiKaBankCodeData value) {
            if(value == null ) return;
            mBankCodeData = value;
            List<HuiKaBankCode> bankItems = value.getBanklist();
            if(bankItems!=null){
                // An empty first page still clears the list, so a search with no matches shows
                // nothing. An empty later page is ignored.
                if(bankItems.size()>0||value.getCurrent_page() == 0||value.getCurrent_page() == 1){
                    if(value.getCurrent_page() == 0||value.getCurrent_page() == 1)
                    {
                        mBankItems.clear();
                    }
                    // Marks the bank list as the current view for the back key.
                    pageIndex = 0;
                    mBankItems.addAll(bankItems);
                    if(mBankMulitypeAdapter!=null)mBankMulitypeAdapter.notifyDataSetChanged();
                }
            }
        }

        @Override
        public void onError(Throwable e) {
            // A failed request only shows a message: the list and the dialog stay as they are,
            // unlike the offline case, which dismisses.
            if (getContext() != null) showToast(getContext().getString(R.string.hint_error_server));
        }

        @Override
        public void onComplete() {

        }
    };
    /**
     * Receives every branch page request for the chosen bank.
     */
    private Observer<HuiKaBankBranchCodeData> mBranchListObserver = new Observer<HuiKaBankBranchCodeData>() {
        @Override
        public void onSubscribe(Disposable d) {
            mDisposables.add(d);
        }

        @Override
        public void onNext(HuiKaBankBranchCodeData value) {
            if(value == null)return;
            mBankBranchData = value;
            List<HuiKaBankBranchCode> bankBranchItems = value.getBanklist();
            if(bankBranchItems!=null){
                if(bankBranchItems.size()>0||value.getCurrent_page() == 0||value.getCurrent_page() == 1){
                    // Page 0 or 1 starts a new result set and replaces the list; later pages
                    // append. A null list or an empty later page leaves the shown items and
                    // pageIndex as they are.
                    if(value.getCurrent_page() == 0||value.getCurrent_page() == 1)
                    {
                        mBankBranchItems.clear();
                    }
                    // Marks the branch list as the current view for the back key.
                    pageIndex = 1;
                    mBankBranchItems.addAll(bankBranchItems);
                    if(mBankBranchMulitypeAdapter!=null)mBankBranchMulitypeAdapter.notifyDataSetChanged();
                }
            }
        }

        @Override
        public void onError(Throwable e) {
            // A failed branch request keeps the current branch list and leaves the dialog open.
            if (getContext() != null) showToast(getContext().getString(R.string.hint_error_server));
        }

        @Override
        public void onComplete() {

        }
    };
    /**
     * Only the release of the back key is acted on; its press and all other keys return false and
     * are not consumed.
     */
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_UP) {
            // pageIndex is 1 while the branch list is shown. Back then returns to
            // the bank list and consumes the key. At 0 the dialog is dismissed instead.
            if(pageIndex>=1) {
                mViewSwitcher.showPrevious();
                // Goes from 1 to 0, matching the bank list now shown.
                --pageIndex;
                return true;
            }
            dismiss();
        }
        return false;
    }
}
