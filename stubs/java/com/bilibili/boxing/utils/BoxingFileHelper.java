// Stand-in for Boxing 1.x (not served): the picker's cache folder.
package com.bilibili.boxing.utils;

import android.content.Context;
import android.support.annotation.Nullable;

import java.io.File;

public class BoxingFileHelper {

    public static final String DEFAULT_SUB_DIR = "/bili/boxing";

    /** The folder path, created when missing, or null when there is no usable storage. */
    @Nullable
    public static String getCacheDir(Context context) {
        if (context == null) {
            return null;
        }
        File base = context.getApplicationContext().getExternalCacheDir();
        if (base == null) {
            base = context.getApplicationContext().getCacheDir();
        }
        if (base == null) {
            return null;
        }
        File dir = new File(base.getAbsolutePath() + DEFAULT_SUB_DIR);
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        return dir.getAbsolutePath();
    }
}
