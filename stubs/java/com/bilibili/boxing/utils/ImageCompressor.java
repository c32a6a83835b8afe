// Stand-in for Boxing 1.x (not served): shrinks an image to a JPEG file below a byte size.
package com.bilibili.boxing.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageCompressor {

    private static final int MAX_EDGE = 1920;
    private final File mOutFileFile;

    public ImageCompressor(Context context) {
        String dir = BoxingFileHelper.getCacheDir(context);
        mOutFileFile = new File(dir == null ? "" : dir, "compress");
    }

    /** Writes a JPEG copy of the file not larger than maxSize bytes, or throws. */
    public File compress(File file, long maxSize) throws IOException {
        if (file == null || !file.exists()) {
            throw new IOException("file not found: " + file);
        }
        if (!mOutFileFile.exists() && !mOutFileFile.mkdirs()) {
            throw new IOException("can not create " + mOutFileFile);
        }
        File outFile = new File(mOutFileFile, "compress_" + file.getName().replaceAll("\\.[^.]*$", "") + ".jpg");
        if (file.length() <= maxSize && file.getName().toLowerCase().matches(".*\\.jpe?g$")) {
            copy(file, outFile);
            return outFile;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_EDGE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (bitmap == null) {
            throw new IOException("can not decode " + file);
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
        while (bos.size() > maxSize) {
            if (quality > 10) {
                quality -= 10;
            } else {
                Bitmap smaller = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() / 2),
                        Math.max(1, bitmap.getHeight() / 2), true);
                if (smaller == bitmap || smaller.getWidth() <= 1) {
                    break;
                }
                bitmap.recycle();
                bitmap = smaller;
            }
            bos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
        }
        bitmap.recycle();
        FileOutputStream fos = new FileOutputStream(outFile);
        try {
            bos.writeTo(fos);
        } finally {
            fos.close();
        }
        return outFile;
    }

    private static void copy(File from, File to) throws IOException {
        java.io.FileInputStream in = new java.io.FileInputStream(from);
        FileOutputStream out = new FileOutputStream(to);
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            in.close();
            out.close();
        }
    }
}
