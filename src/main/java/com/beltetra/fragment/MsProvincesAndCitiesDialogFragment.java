/*
 * Shows a full-screen, three-level picker for province, then city, then county, with one list per
 * level. The first request asks for children of parent id "1". Each province or city tap requests
 * that entry's children, using its area code as the parent id. One observer handles every reply:
 * the type of the first item decides which list it refills and which page slides in. pageInde
 * tracks the visible page (0 to 2), and the toolbar arrow and back key step it down or dismiss at
 * the root. The chosen entries stay in three fields, read through getters, and each item click is
 * also passed to the outer listener.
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

import com.bean.MsAreaCode;
import com.http.HttpMethods;
import com.beltetra.adapter.MsAreaViewProvider;
import com.beltetra.adapter.OnItemClickListener;
import com.beltetra.method.NetworkUtils;
import com.briverel.online.R;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

public class MsProvincesAndCitiesDialogFragment extends  AppCompatDialogFragment implements DialogInterface.OnKeyListener{
    /**
     * Each adapter is built in its init method and bound to the Items list of its level; the
     * observer replaces that list's contents and notifies the adapter.
     */
    private MultiTypeAdapter mPMulitypeAdapter;//省
    private MultiTypeAdapter mCityMulitypeAdapter;//市
    private MultiTypeAdapter mCountyMulitypeAdapter;//县地区

    private Items mProvinceItems=new Items();//省
    private Items mCityItems=new Items();//市
    private Items mCountyItems=new Items();//县

    /**
     * A city reply advances mViewSwitcher and a county reply advances mSecondViewSwitcher, so the
     * county page is reached only after both have moved forward; going back undoes them in reverse
     * order.
     */
    private ViewSwitcher mViewSwitcher;//切换控制器
    private ViewSwitcher mSecondViewSwitcher;//第二切换控制器
    private RecyclerView mProvinceRecyclerView, mCityRecyclerView, mCountyRecyclerView;

    /**
     * These are set in the click handler and only ever overwritten, never cleared, so after
     * backing out and choosing a new province the earlier city stays until another city is tapped.
     */
    private MsAreaCode mProvinceAreaCode, mCityAreaCode, mCountyAreaCode;
    public MsAreaCode getProvinceAreaCode(){
        return mProvinceAreaCode;
    }
    public MsAreaCode getCityAreaCode(){
        return mCityAreaCode;
    }
    public MsAreaCode getCountyAreaCode(){
        return mCountyAreaCode;
    }

    private OnItemClickListener mItemClickListener;
    /**
     * 0 is the province page, 1 the city page and 2 the county page; the observer sets it when
     * data arrives, and back navigation lowers it by one.
     */
    private int pageInde=0;
    /**
     * Collects each request's subscription from onSubscribe so onDestroyView can drop pending
     * replies before they touch destroyed views.
     */
    private CompositeDisposable mDisposables = new CompositeDisposable();
    public void setOnItemClickListener(OnItemClickListener listener){
        mItemClickListener=listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.AppTheme);
    }

    @Override
    public void onDestroyView() {
        mDisposables.clear();
        super.onDestroyView();
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        final Context context=dialog.getContext();

        View rootView= LayoutInflater.from(context).inflate(R.layout.fragment_dialog_provinces_and_cities, null);
        mProvinceRecyclerView=(RecyclerView) rootView.findViewById(R.id.province_recyclerView);
        mCityRecyclerView=(RecyclerView) rootView.findViewById(R.id.city_recyclerView);
        mCountyRecyclerView=(RecyclerView) rootView.findViewById(R.id.county_recyclerView);

        mViewSwitcher=(ViewSwitcher)rootView.findViewById(R.id.viewSwitcher);
        mSecondViewSwitcher=(ViewSwitcher) rootView.findViewById(R.id.secondViewSwitcher);

        Toolbar mToolbar=(Toolbar)rootView.findViewById(R.id.toolbar);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: on the county page (2), one tap moves the second switcher back to 1,
                // the next moves the first switcher back to 0, and a third tap dismisses.
                if (pageInde>1){
                    mSecondViewSwitcher.showPrevious();
                    pageInde--;
                }else if(pageInde>0){
                    mViewSwitcher.showPrevious();
                    pageInde--;
                }else{
                    dismiss();
                }
            }
        });

        // The adapters must be attached before the first reply can arrive, or notifyDataSetChanged
        // would have nothing to refresh.
        initProvince();//初始化省
        initCity();//初始化市
        initCounty();//初始化地区

        dialog.setContentView(rootView);

        // The observer places this reply by the type of its first item, not by the argument passed
        // here.
        getMsAreaCode("1");

        if (dialog.getWindow()!=null&&dialog.getWindow().getAttributes()!=null){
            //修改dialog的动画
            dialog.getWindow().getAttributes().windowAnimations = R.style.dialogAnim;
        }
        //监听dialog的按键
        dialog.setOnKeyListener(this);
    }

    //获取地区码
    private void getMsAreaCode(final String area_parent_id) {
        // When offline, the whole dialog closes, even from a deeper page, and the current
        // selections are kept.
        if (NetworkUtils.isConnected(getContext())){
            // The same observer instance serves every level, so all replies pass through one
            // onNext.
            HttpMethods.getInstance().getAreaCode(mAreaListObserver, area_parent_id);
        }else{
            showToast(getResources().getString(R.string.hint_error_server));
            dismiss();
        }
    }

    //处理返回的地区列表，按级别填充对应页面
    private Observer<List<MsAreaCode>> mAreaListObserver = new Observer<List<MsAreaCode>>() {
        @Override
        public void onSubscribe(Disposable d) {
            mDisposables.add(d);
        }

        @Override
        public void onNext(List<MsAreaCode> areaList) {
            // A null or empty reply is ignored: the page and pageInde stay as they were, so a city
            // with no counties leaves the user on the city page.
            if (areaList != null&&areaList.size()>0) {
                // Only the first item is checked, so the whole list is treated as that item's
                // level.
                if (areaList.get(0).typeProvince()) {
                    pageInde=0;
                    mProvinceItems.clear();
                    mProvinceItems.addAll(areaList);
                    if (mPMulitypeAdapter!=null){
                        mPMulitypeAdapter.notifyDataSetChanged();
                    }

                } else if (areaList.get(0).typeCity()) {
                    mCityItems.clear();
                    mCityItems.addAll(areaList);
                    if (mCityMulitypeAdapter!=null) {
                        mCityMulitypeAdapter.notifyDataSetChanged();
                    }
                    // Advancing only from child 0 stops a second city reply from pushing the
                    // switcher past the city page.
                    if (mViewSwitcher.getDisplayedChild() == 0) {
                        mViewSwitcher.showNext();
                    }
                    pageInde=1;

                } else if (areaList.get(0).typeArea()) {
                    mCountyItems.clear();
                    mCountyItems.addAll(areaList);
                    if (mCountyMulitypeAdapter!=null){
                        mCountyMulitypeAdapter.notifyDataSetChanged();
                    }
                    if (mSecondViewSwitcher.getDisplayedChild() == 0) {
                        mSecondViewSwitcher.showNext();
                    }
                    pageInde=2;
                }
            }
        }

        @Override
        public void onError(Throwable e) {
            // A failed request only shows a toast; pageInde and the visible page stay unchanged.
            // The context is null once the fragment is detached.
            if (getContext()!=null) {
                showToast(getContext().getString(R.string.hint_error_server));
            }
        }

        @Override
        public void onComplete() {

        }
    };



    /**
     * One Toast is reused, so a new message replaces the text shown instead of queueing another
     * toast.
     */
    private Toast mToast;
    private void showToast(String msg){
        if (getContext()!=null) {
            if (mToast==null){
                mToast = Toast.makeText(getContext(),msg, Toast.LENGTH_SHORT);
            }
            mToast.setText(msg);
            mToast.show();
        }
    }

    /**
     * All three view providers share this listener, so a click on any level lands here.
     */
    private OnItemClickListener listener = new OnItemClickListener(){
        @Override
        public void OnItemClick(View view, int position) {
            if(mItemClickListener!=null){
                mItemClickListener.OnItemClick(view, position);
            }
        }

        @Override
        public void OnItemClick(View view, Object item, int position) {
            // The selection fields are updated, and dismiss is called for a county, before
            // forwarding, so the outer listener can already read the new values through the
            // getters.
            if (item instanceof MsAreaCode){
                MsAreaCode areaCode=(MsAreaCode) item;
                if (areaCode.typeProvince()){
                    mProvinceAreaCode=areaCode;
                    getMsAreaCode(areaCode.getArea_code());
                }else if(areaCode.typeCity()){
                    mCityAreaCode=areaCode;
                    getMsAreaCode(areaCode.getArea_code());
                }else if(areaCode.typeArea()){
                    mCountyAreaCode=areaCode;
                    dismiss();
                }
            }
            if(mItemClickListener!=null){
                mItemClickListener.OnItemClick(view, item, position);
            }
        }
    };

    /**
     * Binds the same mCountyItems instance the observer fills, so later clear/addAll calls only
     * need a notify to show.
     */
    private void initCounty() {
        mCountyRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mCountyMulitypeAdapter = new MultiTypeAdapter();
        MsAreaViewProvider mCountyAreaViewProvider=new MsAreaViewProvider(listener);
        mCountyMulitypeAdapter.register(MsAreaCode.class, mCountyAreaViewProvider);
        mCountyRecyclerView.setAdapter(mCountyMulitypeAdapter);
        mCountyMulitypeAdapter.setItems(mCountyItems);
        mCountyMulitypeAdapter.notifyDataSetChanged();
    }


    private void initCity() {
        mCityRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mCityMulitypeAdapter = new MultiTypeAdapter();
        MsAreaViewProvider mCityAreaViewProvider=new MsAreaViewProvider(listener);
        mCityMulitypeAdapter.register(MsAreaCode.class, mCityAreaViewProvider);
        mCityRecyclerView.setAdapter(mCityMulitypeAdapter);
        mCityMulitypeAdapter.setItems(mCityItems);
        mCityMulitypeAdapter.notifyDataSetChanged();

    }

    private void initProvince() {
        mProvinceRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mPMulitypeAdapter = new MultiTypeAdapter();
        MsAreaViewProvider mProvinceAreaViewProvider=new MsAreaViewProvider(listener);
        mPMulitypeAdapter.register(MsAreaCode.class, mProvinceAreaViewProvider);
        mProvinceRecyclerView.setAdapter(mPMulitypeAdapter);
        mPMulitypeAdapter.setItems(mProvinceItems);
        mPMulitypeAdapter.notifyDataSetChanged();

    }


    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode==KeyEvent.KEYCODE_BACK&&event.getAction()==KeyEvent.ACTION_UP){
            if (pageInde>1){
                mSecondViewSwitcher.showPrevious();
                pageInde--;
                return true;
            }else if(pageInde>0){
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
