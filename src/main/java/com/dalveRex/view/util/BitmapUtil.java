package com.dalveRex.view.util;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片压缩后存成文件，用于上传
 */
public class BitmapUtil {

    /** 压缩后的大小上限，单位 KB */
    private static final int MAX_SIZE_KB = 200;

    /**
     * 按 JPEG 压缩到 200KB 以内，写入缓存目录的临时文件
     *
     * @param bitmap 原图
     * @param name   文件名前缀
     * @return 压缩后的文件，失败时为 null
     */
    public static File compressImage(Bitmap bitmap, String name) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        while (baos.toByteArray().length / 1024 > MAX_SIZE_KB && quality > 10) {
            baos.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        FileOutputStream fos = null;
        try {
            File file = File.createTempFile(name + "_", ".jpg");
            fos = new FileOutputStream(file);
            fos.write(baos.toByteArray());
            fos.flush();
            return file;
        } catch (IOException e) {
            Log.e("BitmapUtil", "compressImage", e);
            return null;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    Log.e("BitmapUtil", "compressImage", e);
                }
            }
        }
    }
}
