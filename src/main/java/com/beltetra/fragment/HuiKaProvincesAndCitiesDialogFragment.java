/*
 * Shows a two-step picker inside a dialog: a province list and a city list held in a ViewSwitcher,
 * both filled by one shared Rx observer. The observer decides from the first returned item whether
 * a response holds provinces or cities. Setup inflates the layout, wires both lists, then requests
 * provinces. Tapping a province stores it, flips to the city page and requests city page 1 for its
 * code; tapping a city stores it and dismisses. pageInde tracks the visible page, so the toolbar
 * arrow and the back key return to provinces before closing, and callers read the choice through
 * the two getters.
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

import com.bean.HuiKaAreaCode;
import com.bean.HuiKaAreaCodeResponse;
import com.http.HttpMethods;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.beltetra.adapter.HuiKaAreaViewProvider;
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
 * 省、市的 汇卡选择dialog
 */
public class HuiKaProvincesAndCitiesDialogFragment extends AppCompatDialogFragment implements DialogInterface.OnKeyListener {

    /**
     * Created on the first showToast call and reused afterwards, so each new message replaces the
     * old one.
     */
    private Toast mToast;
    private XRecyclerView mProvinceRecyclerView, mCityRecyclerView;
    private MultiTypeAdapter mPMulitypeAdapter, mCityMulitypeAdapter;
    private Items mProvinceItems = new Items(), mCityItems = new Items();

    /**
     * pageInde is 0 while the province page shows and 1 on the city page; cityPageIndex is the
     * last city page requested or received, starting at 1.
     */
    private int pageInde = 0, cityPageIndex = 1;
    private ViewSwitcher mViewSwitcher;
    /**
     * Province code of the last city request that was actually sent, reused by pull-to-refresh and
     * load-more on the city list.
     */
    private String p_code = "";

    /**
     * Both stay null until a tap. The city one is set right before the dialog dismisses.
     */
    private HuiKaAreaCode mProvinceAreaCode, mCityAreaCode;

    public HuiKaAreaCode getProvinceAreaCode() {
        return mProvinceAreaCode;
    }

    public HuiKaAreaCode getCityAreaCode() {
        return mCityAreaCode;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    /**
     * Collects every subscription made through mAreaCodeObserver so onDestroyView can cancel
     * pending requests.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    /**
     * Shared by the province and city requests, so the kind of reply is known only from the
     * returned items.
     */
    private Observer<HuiKaAreaCodeResponse> mAreaCodeObserver = new Observer<HuiKaAreaCodeResponse>() {

        @Override
        public void onSubscribe(Disposable d) {
            mDisposables.add(d);
        }

        @Override
        public void onNext(HuiKaAreaCodeResponse value) {
            if (null != value) {
                List<HuiKaAreaCode> list = value.getBanklist();
                // A null or empty list leaves both lists untouched, so a load-more past the last
                // page changes nothing on screen.
                if (null != list && list.size() > 0) {
                    // Only the first item is checked, so a whole reply is routed by that entry
                    // alone. A province reply also resets pageInde to 0.
                    if (list.get(0).isProvinceCode()) {
                        pageInde = 0;
                        mProvinceItems.clear();
                        mProvinceItems.addAll(list);
                        if (null != mPMulitypeAdapter) mPMulitypeAdapter.notifyDataSetChanged();
                    } else {
                        // Page 1 replaces the city list and any other page appends. For example,
                        // current_page 1 clears and then adds its items, while current_page 3 adds
                        // after the pages already shown. cityPageIndex then follows the server's
                        // page number.
                        int temp = value.getCurrent_page();
                        if (temp == 1) mCityItems.clear();
                        cityPageIndex = temp;
                        mCityItems.addAll(list);
                        if (null != mCityMulitypeAdapter) mCityMulitypeAdapter.notifyDataSetChanged();
                    }
                }
            }
        }

        @Override
        public void onError(Throwable e) {
            // On error the lists keep their contents, and a toast appears only while the fragment
            // is still attached.
            if (null != getContext())
                showToast(getContext().getString(R.string.hint_error_server));
        }

        @Override
        public void onComplete() {

        }
    };

    private OnItemClickListener mItemClickListener;
    /**
     * Passed to both view providers. It runs the selection logic and then forwards each call to
     * the caller's listener.
     */
    private OnItemClickListener listener = new OnItemClickListener() {
        @Override
        public void OnItemClick(View view, int position) {
            if (null != mItemClickListener)
                mItemClickListener.OnItemClick(view, position);
        }

        @Override
        public void OnItemClick(View view, Object object, int position) {

            // Objects of other types skip the selection logic but are still forwarded at the end.
            if (object instanceof HuiKaAreaCode) {

                HuiKaAreaCode areaCode = (HuiKaAreaCode) object;

                if (areaCode.isProvinceCode()) {
                    mProvinceAreaCode = areaCode;
                    // When offline, the province is still recorded, but the page does not switch
                    // and no request is sent.
                    if (NetworkUtils.isConnected(getContext())) {
                        pageInde = 1;
                        mViewSwitcher.showNext();
                        cityPageIndex = 1;
                        // The city list is cleared before the request so the previous province's
                        // cities do not show while page 1 loads.
                        mCityItems.clear();
                        if (null != mCityMulitypeAdapter) mCityMulitypeAdapter.notifyDataSetChanged();
                        getCitiesData(areaCode.getCode(), cityPageIndex);
                    }
                } else {
                    mCityAreaCode = areaCode;
                    // The dialog is dismissed before the caller's listener runs below, and
                    // getCityAreaCode already returns this city by then.
                    dismiss();
                }
            }

            // The caller is notified after the internal handling, for province taps and city taps
            // alike.
            if (null != mItemClickListener)
                mItemClickListener.OnItemClick(view, object, position);
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.AppTheme);
    }

    @Override
    public void onDestroyView() {
        // clear() disposes in-flight requests so the observer cannot touch views after they are
        // destroyed, and it leaves the container usable.
        mDisposables.clear();
        super.onDestroyView();
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);

        Context context = dialog.getContext();
        View rootView = LayoutInflater.from(context).inflate(R.layout.fragment_dialog_provinces_and_cities_2, null);

        mProvinceRecyclerView = (XRecyclerView) rootView.findViewById(R.id.province_recyclerView);
        mCityRecyclerView = (XRecyclerView) rootView.findViewById(R.id.city_recyclerView);
        mViewSwitcher = (ViewSwitcher) rootView.findViewById(R.id.viewSwitcher);

        Toolbar mToolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From the city page this steps back to provinces; from the province page it
                // closes the dialog.
                if (pageInde >= 1) {
                    mViewSwitcher.showPrevious();
                    pageInde--;
                } else
                    dismiss();
            }
        });

        // Both adapters are created before the province request is made, so the observer can
        // notify them when data arrives.
        initProvince();
        initCity();
        dialog.setContentView(rootView);

        getProvincesData();

        // The back key goes to onKey, which mirrors the toolbar arrow.
        dialog.setOnKeyListener(this);
    }

    /**
     * 请求所有汇卡省份
     */
    private void getProvincesData() {
        // With no connection there is nothing to show, so the dialog closes after the toast.
        if (NetworkUtils.isConnected(getContext())) {
            HttpMethods.getInstance().getHuiKaProvinceAreaCode(mAreaCodeObserver);
        } else {
            showToast(getResources().getString(R.string.hint_error_server));
            dismiss();
        }
    }

    /**
     * 请求所有汇卡 市信息
     *
     * @param page 页面索引
     * @param code 省数据Code
     */
    private void getCitiesData(String code, int page) {
        if (NetworkUtils.isConnected(getContext())) {
            // p_code changes only when a request is really sent, so refresh and load-more keep the
            // last successful province code.
            p_code = code;
            HttpMethods.getInstance().getHuiKaCityAreaCode(mAreaCodeObserver, code, page);
        } else {
            showToast(getResources().getString(R.string.hint_error_server));
        }
    }

    private void initCity() {
        mCityRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mCityMulitypeAdapter = new MultiTypeAdapter();
        mCityMulitypeAdapter.register(HuiKaAreaCode.class, new HuiKaAreaViewProvider(listener));
        mCityRecyclerView.setAdapter(mCityMulitypeAdapter);
        // The adapter holds the same Items instance that the observer mutates, so
        // notifyDataSetChanged is enough to show new data.
        mCityMulitypeAdapter.setItems(mCityItems);
        mCityMulitypeAdapter.notifyDataSetChanged();
        mCityRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

                if (null != getContext() && NetworkUtils.isConnected(getContext())) {
                    // Refresh restarts at page 1, which the observer treats as a full replace.
                    cityPageIndex = 1;
                    getCitiesData(p_code, cityPageIndex);
                }

                // The refresh indicator stops right away, not when the response arrives.
                mCityRecyclerView.refreshComplete();
            }

            @Override
            public void onLoadMore() {
                if (null != getContext() && NetworkUtils.isConnected(getContext())) {
                    // The counter is incremented before the request. For example, after page 2
                    // this asks for page 3. When offline, the counter stays as it was.
                    cityPageIndex++;
                    getCitiesData(p_code, cityPageIndex);
                }

                mCityRecyclerView.loadMoreComplete();
            }
        });
    }

    private void initProvince() {
        mProvinceRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mPMulitypeAdapter = new MultiTypeAdapter();
        mPMulitypeAdapter.register(HuiKaAreaCode.class, new HuiKaAreaViewProvider(listener));
        mProvinceRecyclerView.setAdapter(mPMulitypeAdapter);
        mPMulitypeAdapter.setItems(mProvinceItems);
        mPMulitypeAdapter.notifyDataSetChanged();
        mProvinceRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

                // Provinces arrive in one response, so refresh re-requests the whole list and
                // load-more below only stops its indicator.
                if (null != getContext() && NetworkUtils.isConnected(getContext())) {
                    getProvincesData();
                }

                mProvinceRecyclerView.refreshComplete();
            }

            @Override
            public void onLoadMore() {
                mProvinceRecyclerView.loadMoreComplete();
            }
        });
    }

    private void showToast(String msg) {
        // When the fragment is detached, no toast is shown.
        if (null == getContext())
            return;
        if (null == mToast)
            mToast = Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT);
        mToast.setText(msg);
        mToast.show();
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        boolean result = false;

        // Only ACTION_UP is handled, so one press acts once; the matching ACTION_DOWN falls
        // through and returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (pageInde >= 1) {
                mViewSwitcher.showPrevious();
                pageInde--;
                // On the city page the key is consumed. On the province page the dialog is
                // dismissed and false is returned.
                result = true;
            } else
                dismiss();
        }

        return result;
    }

}
