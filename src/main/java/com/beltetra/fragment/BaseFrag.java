/*
 * Base for fragments with a toolbar: a subclass passes its inflated layout to initToolbar. That
 * method finds the toolbar and a separate title TextView, inflates the menu the subclass names and
 * sends menu and navigation clicks to abstract hooks. setTitle only has an effect after
 * initToolbar has found the title view.
 */
package com.beltetra.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.briverel.online.R;

/**
 * Fragment基类（抽象类）
 */

public abstract class BaseFrag extends Fragment implements Toolbar.OnMenuItemClickListener{

    //toolbar及标题
    public Toolbar      mToolbar;
    /**
     * Stays null until initToolbar runs, or if the layout has no toolbar_title view.
     */
    public TextView mToolbarTitle;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The one-argument form hides the navigation icon.
     */
    public void initToolbar(View rootView) {
        initToolbar(rootView, false);
    }

    public void initToolbar(View rootView, boolean isShowNav) {
        mToolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        mToolbarTitle = (TextView) rootView.findViewById(R.id.toolbar_title);
        if (mToolbar != null) {
            // The built-in title is cleared so only the separate title TextView shows text.
            mToolbar.setTitle("");
            // A menu id of zero or less means the subclass has no menu.
            if (getMenuId() > 0) {
                mToolbar.inflateMenu(getMenuId());
            }
            mToolbar.setOnMenuItemClickListener(this);
            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OnNavigationClickListener(v);
                }
            });
            // The navigation listener is set either way; removing the icon just removes the button
            // that would fire it.
            if (!isShowNav) {
                mToolbar.setNavigationIcon(null);
            }
        }
    }


    /**
     * Before initToolbar, or without a title view, the call does nothing.
     */
    public void setTitle(String title) {
        if (mToolbarTitle != null) {
            mToolbarTitle.setText(title);
        }
    }


    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // The hook's result tells the toolbar whether the click was handled.
        return OnMenuItemClickListener(item);
    }

    /**
     * 菜单菜单项点击事件
     *
     * @param item MenuItem item
     * @return boolean
     */
    public abstract boolean OnMenuItemClickListener(MenuItem item);

    /**
     * toolbar返回监听事件
     *
     * @param v v view
     */
    public abstract void OnNavigationClickListener(View v);

    /**
     * 获取menu的id
     *
     * @return int
     */
    public abstract int getMenuId();

}
