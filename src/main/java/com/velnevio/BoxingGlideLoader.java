/*
 * Implements the Boxing media loader by handing local image paths to Glide for display in an
 * ImageView.
 */
package com.velnevio;

import android.support.annotation.NonNull;
import android.widget.ImageView;

import com.bilibili.boxing.loader.IBoxingCallback;
import com.bilibili.boxing.loader.IBoxingMediaLoader;
import com.netease.nim.uikit.GlideApp;

/**
 * Description: 使用Glide加载图片
 */

public class BoxingGlideLoader implements IBoxingMediaLoader {
    @Override
    public void displayThumbnail(@NonNull ImageView img, @NonNull String absPath, int width, int height) {

        String path = "file://" + absPath;

        try {
            GlideApp.with(img.getContext()).load(path).into(img);
        } catch (IllegalArgumentException e) {
            // 加载失败时忽略
        }

    }

    @Override
    public void displayRaw(@NonNull ImageView img, @NonNull String absPath, IBoxingCallback callback) {
        // Uses the same file URI as the thumbnail but has no catch, so an IllegalArgumentException
        // here reaches the caller.
        String path = "file://" + absPath;
        GlideApp.with(img.getContext()).load(path).into(img);
    }
}
