// Stand-in for the bither JPEG compressor (not served; it used native libjpeg): writes a bitmap as a JPEG file with Bitmap.compress.
package net.bither.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;
import java.io.IOException;

public class NativeUtil {

    private static final int DEFAULT_QUALITY = 95;
    /** Longest edge of the written image. */
    private static final int MAX_EDGE = 1920;

    /** Writes the bitmap, scaled down to at most MAX_EDGE pixels on its longest edge, as a JPEG file. */
    public static void mixCompress(Bitmap bit, String fileName) {
        if (bit == null) {
            throw new IllegalArgumentException("bitmap is null");
        }
        Bitmap scaled = scale(bit);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(fileName);
            scaled.compress(Bitmap.CompressFormat.JPEG, DEFAULT_QUALITY, out);
        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
            if (scaled != bit) {
                scaled.recycle();
            }
        }
    }

    /** Decodes the image file and writes it like mixCompress(Bitmap, String); false when it can not. */
    public static boolean mixCompress(String imagePath, String fileName) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return false;
        }
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= MAX_EDGE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
        if (bitmap == null) {
            return false;
        }
        try {
            mixCompress(bitmap, fileName);
            return true;
        } catch (RuntimeException e) {
            e.printStackTrace();
            return false;
        } finally {
            bitmap.recycle();
        }
    }

    private static Bitmap scale(Bitmap bit) {
        int longest = Math.max(bit.getWidth(), bit.getHeight());
        if (longest <= MAX_EDGE) {
            return bit;
        }
        float ratio = (float) MAX_EDGE / longest;
        return Bitmap.createScaledBitmap(bit, Math.round(bit.getWidth() * ratio), Math.round(bit.getHeight() * ratio), true);
    }
}
