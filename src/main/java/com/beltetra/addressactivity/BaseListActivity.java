package com.beltetra.addressactivity;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.jcodecraeer.xrecyclerview.ProgressStyle;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.briverel.online.R;
import com.briverel.online.databinding.ActivityBaseListBinding;

/**
 * 列表页面基类：标题栏 + XRecyclerView（activity_base_list）
 */
public abstract class BaseListActivity extends AppCompatActivity implements Toolbar.OnMenuItemClickListener, XRecyclerView.LoadingListener {

    public ActivityBaseListBinding mBinding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_base_list);
        initToolbar();
    }

    private void initToolbar() {
        Toolbar toolbar = mBinding.toolbar;
        toolbar.setTitle("");
        if (getMenuId() > 0) {
            toolbar.inflateMenu(getMenuId());
        }
        toolbar.setOnMenuItemClickListener(this);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //子类未处理返回事件时关闭页面
                if (!OnNavigationClickListener()) {
                    finish();
                }
            }
        });
    }

    /**
     * 列表布局及刷新样式
     */
    public void initLayoutManagerAndProgressStyle() {
        XRecyclerView xRecyclerView = mBinding.xRecyclerView;
        xRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        xRecyclerView.setRefreshProgressStyle(ProgressStyle.BallSpinFadeLoader);
        xRecyclerView.setLoadingMoreProgressStyle(ProgressStyle.BallRotate);
        xRecyclerView.setLoadingMoreEnabled(false);
        xRecyclerView.setLoadingListener(this);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return OnMenuItemClickListener(item);
    }

    @Override
    public void onLoadMore() {
        mBinding.xRecyclerView.loadMoreComplete();
    }

    /**
     * 获取menu的id，0 表示没有菜单
     */
    public abstract int getMenuId();

    /**
     * 菜单项点击事件
     */
    public abstract boolean OnMenuItemClickListener(MenuItem item);

    /**
     * toolbar返回事件，返回 false 时关闭页面
     */
    public abstract boolean OnNavigationClickListener();
}
