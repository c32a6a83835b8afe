package com.fenvetix.mpos.sdk.util;

import android.content.Context;

/**
 * auth 时保存的Context，供没有Context参数的地方使用
 */
public class ContextHolder {

	public static Context context;
}
