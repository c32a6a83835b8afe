package com.dalveRex.view.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 签名图片缩放并存成 24 位 BMP 文件，供打印机打印
 */
public class BmpUtil {

    /**
     * 缩放到指定宽高
     */
    public static Bitmap zoomImg(Bitmap bm, int newWidth, int newHeight) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
    }

    /**
     * 存为 SD 卡根目录下的 signature.bmp
     *
     * @return 文件路径，失败时为 null
     */
    public static String saveBmp(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int rowSize = (w * 3 + 3) / 4 * 4;   // 每行按 4 字节对齐
        int imageSize = rowSize * h;
        int fileSize = 54 + imageSize;

        byte[] data = new byte[fileSize];
        // 文件头
        data[0] = 'B';
        data[1] = 'M';
        writeInt(data, 2, fileSize);
        writeInt(data, 10, 54);
        // 信息头
        writeInt(data, 14, 40);
        writeInt(data, 18, w);
        writeInt(data, 22, h);
        writeShort(data, 26, 1);
        writeShort(data, 28, 24);
        writeInt(data, 34, imageSize);

        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // 行从下往上存，像素为 BGR
        for (int y = 0; y < h; y++) {
            int offset = 54 + (h - 1 - y) * rowSize;
            for (int x = 0; x < w; x++) {
                int color = pixels[y * w + x];
                int alpha = (color >>> 24) & 0xFF;
                int r = (color >> 16) & 0xFF;
                int g = (color >> 8) & 0xFF;
                int b = color & 0xFF;
                // 透明处按白色
                r = (r * alpha + 255 * (255 - alpha)) / 255;
                g = (g * alpha + 255 * (255 - alpha)) / 255;
                b = (b * alpha + 255 * (255 - alpha)) / 255;
                data[offset + x * 3] = (byte) b;
                data[offset + x * 3 + 1] = (byte) g;
                data[offset + x * 3 + 2] = (byte) r;
            }
        }

        File file = new File(Environment.getExternalStorageDirectory(), "signature.bmp");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            fos.write(data);
            fos.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            Log.e("BmpUtil", "saveBmp", e);
            return null;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    Log.e("BmpUtil", "saveBmp", e);
                }
            }
        }
    }

    private static void writeInt(byte[] data, int offset, int value) {
        data[offset] = (byte) value;
        data[offset + 1] = (byte) (value >> 8);
        data[offset + 2] = (byte) (value >> 16);
        data[offset + 3] = (byte) (value >> 24);
    }

    private static void writeShort(byte[] data, int offset, int value) {
        data[offset] = (byte) value;
        data[offset + 1] = (byte) (value >> 8);
    }
}
