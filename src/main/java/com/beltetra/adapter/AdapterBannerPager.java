package com.beltetra.adapter;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bean.Banner;
import com.briverel.online.BR;
import com.briverel.online.R;

import java.util.List;

/**
 * 首页轮播广告，每页一张图片，点击回调OnItemClick(view, banner, position)
 */
public class AdapterBannerPager extends PagerAdapter {

    private List<Banner> mBannerList;
    private OnItemClickListener mItemClickListener;

    public AdapterBannerPager(List<Banner> list) {
        this.mBannerList = list;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    @Override
    public int getCount() {
        return mBannerList == null ? 0 : mBannerList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(container.getContext()), R.layout.adapter_banner_item, container, false);
        final Banner banner = mBannerList.get(position);
        // binding variable id 2 (banner)
        binding.setVariable(BR.banner, banner);
        binding.executePendingBindings();
        View view = binding.getRoot();
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.OnItemClick(v, banner, position);
                }
            }
        });
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // 数据刷新后重建所有页面
        return POSITION_NONE;
    }
}
