/*
 * Dialog that lets the user pick a province, then a city, then optionally a county, loading each
 * level through HttpMethods with RxJava observers. The three lists sit in two ViewSwitchers;
 * pageInde records which level is shown, and both the toolbar navigation button and the back key
 * step back one level, dismissing at the province level. A click stores the selection, then loads
 * the next level or dismisses, and finally forwards the click to the caller's listener.
 * Subscriptions are collected as they start and cleared when the view is destroyed.
 */
package com.beltetra.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatDialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.bean.AreaCode;
import com.bean.CountyAreaCode;
import com.http.HttpMethods;
import com.beltetra.adapter.AreaViewProvider;
import com.beltetra.adapter.CountyViewProvider;
import com.beltetra.adapter.OnItemClickListener;
import com.beltetra.method.NetworkUtils;
import com.briverel.online.R;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

public class ProvincesAndCitiesDialogFragment extends AppCompatDialogFragment implements DialogInterface.OnKeyListener{

    private RecyclerView mProvinceRecyclerView;
    private RecyclerView mCityRecyclerView;
    private RecyclerView mCountyRecyclerView;
    private MultiTypeAdapter mPMulitypeAdapter;
    private MultiTypeAdapter mCityMulitypeAdapter;
    private MultiTypeAdapter mCountyMulitypeAdapter;
    private ViewSwitcher mViewSwitcher;
    private ViewSwitcher mSecondViewSwitcher;

    private AreaCode mProvinceAreaCode;
    private AreaCode mCityAreaCode;
    private CountyAreaCode mCountyAreaCode;

    /**
     * Each level's list is shared with its adapter and changed in place, then the adapter is
     * notified.
     */
    private Items mProvinceItems=new Items();
    private Items mCityItems=new Items();
    private Items mCountyItems=new Items();

    /**
     * Moves together with the switchers so the back handlers know which switcher to step back: 1
     * means mViewSwitcher shows its second child, 2 means mSecondViewSwitcher does too.
     */
    private int pageInde=0;//当前页面，0表示省级页面；1表示市级页面；2表示县级页面
    private OnItemClickListener mItemClickListener;
    private boolean isNeedCountyCode=true;//是否需要获取县级地址

    private Toast mToast;
    /**
     * Every observer adds its Disposable here in onSubscribe.
     */
    private CompositeDisposable mDisposables = new CompositeDisposable();
    public ProvincesAndCitiesDialogFragment() {

    }

    public AreaCode getProvinceAreaCode(){
        return mProvinceAreaCode;
    }

    public AreaCode getCityAreaCode(){
        return mCityAreaCode;
    }

    /**
     * Called after the dialog's own handling of a click, so inside the callback
     * getProvinceAreaCode and getCityAreaCode already return the clicked item.
     */
    public void setOnItemClickListener(OnItemClickListener listener){
        this.mItemClickListener=listener;
    }

    /*设置是否需要获取县状编码，默认是true*/
    public void needCountyCode(boolean needcounty){
       // Read at click time, so it must be set before the user picks a city; when false, picking a
       // city dismisses the dialog instead of loading counties.
       this.isNeedCountyCode=needcounty;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.AppTheme);

    }

    @Override
    public void onDestroyView() {
        // Clearing disposes pending requests so replies arriving after the view is gone do not
        // touch its lists, while the container stays usable for later subscriptions.
        mDisposables.clear();
        super.onDestroyView();
    }


    @Override
    public void setupDialog(Dialog dialog, int style) {
        // The adapters are bound before the province request starts, so its reply always finds
        // them ready.
        super.setupDialog(dialog, style);
        final Context context = dialog.getContext();
        View rootView = LayoutInflater.from(context).inflate(R.layout.fragment_dialog_provinces_and_cities, null);
        mProvinceRecyclerView = (RecyclerView) rootView.findViewById(R.id.province_recyclerView);
        mCityRecyclerView = (RecyclerView) rootView.findViewById(R.id.city_recyclerView);
        mCountyRecyclerView = (RecyclerView) rootView.findViewById(R.id.county_recyclerView);
        mViewSwitcher = (ViewSwitcher) rootView.findViewById(R.id.viewSwitcher);
        mSecondViewSwitcher = (ViewSwitcher) rootView.findViewById(R.id.secondViewSwitcher);
        Toolbar mToolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        // Mirrors onKey: from counties back to cities, from cities back to provinces, and at
        // provinces close the dialog.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pageInde>1){
                    mSecondViewSwitcher.showPrevious();
                    pageInde--;
                }else if (pageInde>0){
                    mViewSwitcher.showPrevious();
                    pageInde--;
                }else{
                    dismiss();
                }
            }
        });
        initProvince();
        initCity();
        initCounty();
        dialog.setContentView(rootView);
        getProvincesData();
        dialog.setOnKeyListener(this);
    }

    /**
     * Shared by the province and city requests and told apart by the first element's
     * isProvinceCode. A province list refills the province rows and sets pageInde to 0; a city
     * list refills the city rows and moves to the city page. A null or empty list is ignored,
     * leaving the current page.
     */
    private Observer<List<AreaCode>> mAreaListObserver = new Observer<List<AreaCode>>() {
        @Override
        public void onSubscribe(Disposable d) {
            mDisposables.add(d);
        }

        @Override
        public void onNext(List<AreaCode> value) {
            if (value != null && value.size() > 0) {
                if (value.get(0).isProvinceCode()) {
                    pageInde = 0;
                    mProvinceItems.clear();
                    mProvinceItems.addAll(value);
                    if (mPMulitypeAdapter!= null){
                        mPMulitypeAdapter.notifyDataSetChanged();
                    }
                } else {
                    mCityItems.clear();
                    mCityItems.addAll(value);
                    if (mCityMulitypeAdapter != null) {
                        mCityMulitypeAdapter.notifyDataSetChanged();
                    }
                    // ViewSwitcher.showNext wraps from its last child back to the first, so this
                    // guard keeps an already visible city page from flipping back to provinces.
                    if (mViewSwitcher.getDisplayedChild() == 0) {
                        mViewSwitcher.showNext();
                    }
                    pageInde = 1;
                }
            }
        }

        @Override
        public void onError(Throwable e) {
            if (getContext() != null) {
                showToast(getContext().getString(R.string.hint_error_server));
            }
        }

        @Override
        public void onComplete() {

        }
    };

    private Observer<List<CountyAreaCode>> mCountyAreaCodeObserver=new Observer<List<CountyAreaCode>>() {
        @Override
        public void onSubscribe(Disposable d) {
            mDisposables.add(d);
        }

        @Override
        public void onNext(List<CountyAreaCode> value) {
            // An empty county list is ignored, so the user stays on the city page and the dialog
            // does not close.
            if (value!=null&&value.size()>0){
                if (mSecondViewSwitcher.getDisplayedChild() == 0) {
                    mSecondViewSwitcher.showNext();
                }
                pageInde=2;
                mCountyItems.clear();
                mCountyItems.addAll(value);
                if (mCountyMulitypeAdapter!= null){
                    mCountyMulitypeAdapter.notifyDataSetChanged();
                }
            }
        }

        @Override
        public void onError(Throwable e) {
            if (getContext() != null) {
                showToast(getContext().getString(R.string.hint_error_server));
            }
        }

        @Override
        public void onComplete() {

        }
    };

    /**
     * Internal listener given to all three view providers. A province click fetches cities, a city
     * click fetches counties or dismisses, and a county click stores it and dismisses; each click
     * is then forwarded.
     */
    private   OnItemClickListener listener=new OnItemClickListener() {
        @Override
        public void OnItemClick(View view, int position) {
            if (mItemClickListener!=null){
                mItemClickListener.OnItemClick(view,position);
            }
        }

        @Override
        public void OnItemClick(View view, Object object, int position) {
            if (object instanceof AreaCode){
                AreaCode areaCode= (AreaCode) object;
                if (areaCode.isProvinceCode()){
                    mProvinceAreaCode=areaCode;
                    getCitiesData(areaCode.getAreacode());
                }else{
                    mCityAreaCode=areaCode;
                    if (isNeedCountyCode){
                        getCountysData(areaCode.getAreacode());
                    }else{
                        dismiss();
                    }
                }
            }else if ( object instanceof  CountyAreaCode){
                mCountyAreaCode= (CountyAreaCode) object;
                dismiss();
            }
            if (mItemClickListener!=null){
                mItemClickListener.OnItemClick(view,object,position);
            }
        }
    };

    /**
     * Without a connection the province level has nothing to show, so the dialog closes; the city
     * and county loaders below only toast and keep the current page.
     */
    private void getProvincesData(){
        if (NetworkUtils.isConnected(getContext())){
            HttpMethods.getInstance().getProvinceAreaCode(mAreaListObserver);
        }else{
            showToast(getResources().getString(R.string.hint_error_server));
            dismiss();
        }
    }

    private void getCitiesData(String areaCode){
        if (NetworkUtils.isConnected(getContext())){
            HttpMethods.getInstance().getCityAreaCode(mAreaListObserver, areaCode);
        }else{
            showToast(getResources().getString(R.string.hint_error_server));
        }

    }

    private void getCountysData(String city_no){
        if (NetworkUtils.isConnected(getContext())){
            HttpMethods.getInstance().getCountyCode(mCountyAreaCodeObserver,city_no);
        }else{
            showToast(getResources().getString(R.string.hint_error_server));
        }
    }

    private void initCounty() {
        mCountyRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mCountyMulitypeAdapter = new MultiTypeAdapter();
        mCountyMulitypeAdapter.register(CountyAreaCode.class,new CountyViewProvider(listener));
        mCountyRecyclerView.setAdapter(mCountyMulitypeAdapter);
        mCountyMulitypeAdapter.setItems(mCountyItems);
        mCountyMulitypeAdapter.notifyDataSetChanged();
    }

    private void initCity() {
        mCityRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mCityMulitypeAdapter = new MultiTypeAdapter();
        mCityMulitypeAdapter.register(AreaCode.class,new AreaViewProvider(listener));
        mCityRecyclerView.setAdapter(mCityMulitypeAdapter);
        mCityMulitypeAdapter.setItems(mCityItems);
        mCityMulitypeAdapter.notifyDataSetChanged();
    }


    private void initProvince() {
        mProvinceRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mPMulitypeAdapter = new MultiTypeAdapter();
        mPMulitypeAdapter.register(AreaCode.class,new AreaViewProvider(listener));
        mProvinceRecyclerView.setAdapter(mPMulitypeAdapter);
        mPMulitypeAdapter.setItems(mProvinceItems);
        mPMulitypeAdapter.notifyDataSetChanged();
    }

    /**
     * One Toast is reused so a new message replaces the text of the one on screen instead of
     * queueing behind it; with no context nothing is shown.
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

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Acting only on ACTION_UP makes one press move one level, and returning true stops the
        // dialog's own back handling from closing it; at the province level it dismisses and
        // returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (pageInde>1){
                mSecondViewSwitcher.showPrevious();
                pageInde--;
                return true;
            }else if (pageInde>0){
                mViewSwitcher.showPrevious();
                pageInde--;
               return true;
            }else{
                dismiss();
            }
        }
        return false;
    }
}
