/*
 * Data binding adapters that load a resource id or an image URL into an ImageView, and format a
 * timestamp in seconds into a TextView.
 */
package com.beltetra.method;

import android.databinding.BindingAdapter;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nim.uikit.GlideApp;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DataBindingUtils {
    //  设置资源文件
    @BindingAdapter(value = "android:src")
    public static void setImageResource(ImageView imageView, int resourceId) {
        // Treats 0 and -1 as "no resource", so the view keeps whatever image it already shows.
        if (resourceId != 0 && resourceId != -1) {
            imageView.setImageResource(resourceId);
        }
    }    //  设置图片url地址

    @BindingAdapter(value = {"imageUrl"}, requireAll = true)
    public static void loadImage(final ImageView imageView, String url) {
        if (!TextUtils.isEmpty(url)) {
            if (!url.startsWith("http")) {
                url = "http://" + url;
            }
            GlideApp.with(imageView.getContext()).load(url).into(imageView);
        }
    }

    @BindingAdapter(value = {"headPic"}, requireAll = true)
    public static void loadUserHead(final ImageView imageView, String url) {
        if (!TextUtils.isEmpty(url)) {
            if (!url.startsWith("http")) {
                url = "http://" + url;
            }
            GlideApp.with(imageView.getContext()).load(url).into(imageView);
        }
    }

    @BindingAdapter(value = {"date"}, requireAll = true)
    public static void loadImage(final TextView textView, long create_time) {
        if (textView == null || create_time <= 0) {
            return;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // create_time is in seconds, so it is multiplied by 1000 to get milliseconds; for example,
        // 60 becomes 60000. A zero or negative value returns early and leaves the text unchanged.
        String dateString = sdf.format(new Date(create_time * 1000L));
        textView.setText(dateString);
    }
}
