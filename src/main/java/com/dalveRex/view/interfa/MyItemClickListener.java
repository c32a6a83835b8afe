/*
 * Callback for an item click that receives the clicked view and its position.
 */
package com.dalveRex.view.interfa;

import android.view.View;

/**
 * 定义一个接口
 */
public interface MyItemClickListener {
    void OnItemClick(View view , int postion);
}
