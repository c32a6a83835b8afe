/*
 * Shows a full-screen dialog listing industry categories, with a toolbar whose navigation button
 * dismisses it. setItems copies a non-empty list into mItems and refreshes the adapter if one
 * already exists. setupDialog inflates the layout, then builds the toolbar and a static
 * XRecyclerView whose MultiTypeAdapter draws each IndustryCategories item through a provider
 * holding mItemClickListener. The listener is read when setupDialog runs, so
 * setOnItemClickListener has to come before the dialog is shown; items may come before or after.
 */
package com.beltetra.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatDialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bean.IndustryCategories;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.beltetra.adapter.IndustryCategoriesViewProvider;
import com.beltetra.adapter.OnItemClickListener;
import com.briverel.online.R;

import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

public class IndustrySelecteDialogFragment extends AppCompatDialogFragment {

    private MultiTypeAdapter mMulitypeAdapter;
    private Items mItems = new Items();
    private OnItemClickListener mItemClickListener;
    public IndustrySelecteDialogFragment() {
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    public void setItems(List<IndustryCategories> list) {
        // Null or empty input is ignored, so any earlier items stay.
        if (null != list && list.size() > 0) {
            mItems.clear();
            mItems.addAll(list);
            // The adapter is null until setupDialog runs; items stored before then are bound by
            // initRecyclerView.
            if (null != mMulitypeAdapter) {
                mMulitypeAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NORMAL with the app theme gives a full-window dialog rather than a floating one.
        setStyle(STYLE_NORMAL, R.style.AppTheme);
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        final Context context = dialog.getContext();
        View rootView = LayoutInflater.from(context).inflate(R.layout.activity_base_list, null);
        this.initToolbar(rootView);
        this.initRecyclerView(rootView);
        dialog.setContentView(rootView);
    }

    private void initRecyclerView(View rootView) {
        XRecyclerView xRecyclerView = (XRecyclerView) rootView.findViewById(R.id.xRecyclerView);
        xRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        xRecyclerView.setRefreshProgressStyle(22);
        xRecyclerView.setLoadingMoreProgressStyle(7);
        // Paging and pull-to-refresh are both off, so the list shows only what setItems supplied.
        xRecyclerView.setLoadingMoreEnabled(false);
        xRecyclerView.setPullRefreshEnabled(false);
        //--init multtype view binder
        mMulitypeAdapter = new MultiTypeAdapter();
        // The provider gets the listener as it is at this moment; later setOnItemClickListener
        // calls do not reach it.
        mMulitypeAdapter.register(IndustryCategories.class, new IndustryCategoriesViewProvider(mItemClickListener));
        xRecyclerView.setAdapter(mMulitypeAdapter);
        // The adapter is given mItems itself, which setItems later clears and refills.
        mMulitypeAdapter.setItems(mItems);
        mMulitypeAdapter.notifyDataSetChanged();
    }

    private void initToolbar(View rootView) {
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IndustrySelecteDialogFragment.this.dismiss();
            }
        });
        ((TextView) rootView.findViewById(R.id.toolbar_title)).setText(R.string.title_industry_categories);
    }

}
