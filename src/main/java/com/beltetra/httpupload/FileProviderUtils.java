/*
 * Builds File paths for camera photos, cached images and cached HTML pages. It only names each
 * file and does not create it on disk. Camera photos and HTML files go into the directory that
 * getCacheDir picks, and cached images go into the app's internal files directory. Each name
 * carries a timestamp so that later calls get different paths. The camera and HTML names include
 * milliseconds, while the cached image name stops at seconds.
 */
package com.beltetra.httpupload;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 功能：创建相机照片、缓存图片以及缓存html文件
 */
public class FileProviderUtils {
    /**
     * 功能：创建相机照片所在的文件夹的文件
     */
    public static File createImageFile(Context mContext) {
        if (mContext == null) {
            throw new RuntimeException("Context is null");
        }
        // With milliseconds in the name, two calls in the same second still get different paths.
        // Two calls in the same millisecond get the same path.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + ".jpeg";
        return new File(getCacheDir(mContext), imageFileName);
    }

    /**
     * Uses the external cache directory when external storage is mounted. If that call returns
     * null, it falls back to the root of external storage. When storage is not mounted, it uses
     * the internal cache directory.
     */
    private static File getCacheDir(Context mContext) {
        File sdDir = null;
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);   //判断sd卡是否存在
        if (sdCardExist) {
            sdDir = mContext.getExternalCacheDir();
            if (sdDir != null) {
                Log.e("PATH", "SDPATH==1111" + sdDir.getAbsolutePath().toString());
            } else {
                String SDpath = Environment.getExternalStorageDirectory().getPath();
                Log.e("PATH", "SDPATH==222" + SDpath);
                sdDir = new File(SDpath);
            }
        } else {
            sdDir = mContext.getCacheDir();
            Log.e("PATH", "getCacheDir()==" + sdDir.getPath().toString());
        }
        return sdDir;
    }


    /**
     * 创建缓存文件
     */
    public static File createCacheImageFile(Context mContext) throws IOException {
        if (mContext == null) {
            throw new RuntimeException("Context is null");
        }
        File image;
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";

        File storageDir = mContext.getFilesDir();
        // CompressFormat.JPEG.toString() gives the enum name, so the file is named
        // JPEG_<timestamp>_.JPEG. Two calls within the same second return the same path.
        image = new File(storageDir, imageFileName + "." + Bitmap.CompressFormat.JPEG.toString());

        return image;
    }

    /**
     * 创建缓存的html文件
     */
    public static File createCacheHtmlFile(Context mContext) throws IOException {
        if (mContext == null) {
            throw new RuntimeException("Context is null");
        }
        File image;
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS").format(new Date());
        String imageFileName = "unionpay" + timeStamp;
        image = new File(getCacheDir(mContext), imageFileName + ".html");
        return image;
    }
}
