/*
 * Shows a paged, searchable list of CarReturnBean results fetched through HttpMethods, with one
 * RxJava Observer receiving every page. Pull-to-refresh resets to page 1 and marks the next result
 * to replace the list. Load-more increments the page. Each edit of the search text resets to page
 * 1, disposes the previous subscription and requests again with the new keyword. The page,
 * isFresh, keyWork, disposable and the captured frame are shared between these triggers and the
 * observer.
 */
package com.example.woke;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.bean.CarReturnBean;
import com.http.HttpMethods;
import com.beltetra.adapter.CarReturnAdapter;
import com.briverel.online.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CarReturnActivity extends Activity {

    private ImageView ivBack;
    private RecyclerView rvCar;
    /**
     * 1-based; reset to 1 by refresh and search, incremented by load-more.
     */
    private int page = 1;
    private PtrClassicFrameLayout ptrCar;
    private CarReturnAdapter adapter;
    /**
     * isFresh tells onNext to clear the current rows before showing the next result.
     */
    private boolean isLoadMore, isFresh;
    private EditText etSearch;
    /**
     * Captured from the first pull or load-more callback so the observer can stop the animation;
     * it stays null for the initial request.
     */
    private PtrFrameLayout ptrFrameLayout;
    private String keyWork;
    /**
     * The latest subscription; it is disposed before each search request and in onDestroy.
     */
    private Disposable disposable;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_return);
        initView();
    }

    @Override
    protected void onDestroy() {
        if (disposable != null) {
            disposable.dispose();
        }
        super.onDestroy();
    }

    /**
     * 列表请求结果回调
     */
    private Observer<List<CarReturnBean>> carReturnObserver = new Observer<List<CarReturnBean>>() {
        @Override
        public void onSubscribe(Disposable d) {
            // Each new request replaces the stored Disposable with its own.
            disposable = d;
        }

        @Override
        public void onNext(List<CarReturnBean> value) {
            if (ptrFrameLayout != null) {
                ptrFrameLayout.refreshComplete();
            }
            // A null or empty page clears the list only on refresh. On load-more nothing changes
            // but page keeps its increment, so after an empty page 3 the next load-more asks for
            // page 4.
            if (value == null || value.isEmpty()) {
                if (isFresh) {
                    adapter.clearList();
                    adapter.notifyDataSetChanged();
                    isFresh = false;
                }
                return;
            }
            if (isFresh) {
                adapter.clearList();
                isFresh = false;
            }
            // The first non-empty result attaches the adapter to the RecyclerView; later results
            // only notify the existing adapter.
            if (adapter.getCarReturnBeen().isEmpty()) {
                adapter.setCarReturnBeen(value);
                rvCar.setAdapter(adapter);
            } else {
                adapter.setCarReturnBeen(value);
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onError(Throwable e) {
            if (ptrFrameLayout != null) {
                ptrFrameLayout.refreshComplete();
            }
        }

        @Override
        public void onComplete() {

        }
    };

    /**
     * 初始化view
     */
    private void initView() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        rvCar = (RecyclerView) findViewById(R.id.rv_car);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this);
        rvCar.setLayoutManager(mLinearLayoutManager);
        etSearch = (EditText) findViewById(R.id.et_search);
        ptrCar = (PtrClassicFrameLayout) findViewById(R.id.ptr_car);
        adapter = new CarReturnAdapter();
        initListener();
        // keyWork is still null here, so the first request has no keyword.
        requestCarReturn(keyWork);
    }

    private void initListener() {
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit starts a new search from page 1 that replaces the list.
                page = 1;
                isFresh = true;
                keyWork = s.toString();
                if (disposable != null) {
                    disposable.dispose();
                }
                requestCarReturn(keyWork);
            }
        });
        ptrCar.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                ptrFrameLayout = frame;
                isLoadMore = true;
                page++;
                requestCarReturn(keyWork);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                ptrFrameLayout = frame;
                isFresh = true;
                page = 1;
                requestCarReturn(keyWork);
            }
        });
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * 按页码和关键字请求列表
     */
    private void requestCarReturn(String searchWord) {
        Map<String, String> mParams = new HashMap<>();
        mParams.put("page", String.valueOf(page));
        // The keyword is sent only when it is non-empty, so clearing the box requests the
        // unfiltered list.
        if (!TextUtils.isEmpty(searchWord)) {
            mParams.put("keyword", searchWord);
        }
        HttpMethods.getInstance().getCarReturn(carReturnObserver, mParams);
    }
}
