package com.dalveRex.view.http;

import com.bumptech.glide.module.AppGlideModule;

/**
 * Glide 自定义配置模块
 */
public final class MyGlideApp extends AppGlideModule {

}
