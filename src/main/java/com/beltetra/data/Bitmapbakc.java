/*
 * Groups three Bitmap references in public fields and has no constructor logic or behaviour.
 */
package com.beltetra.data;

import android.graphics.Bitmap;

public class Bitmapbakc {
	public Bitmap bitmap;
	public Bitmap bitmap1;
	public Bitmap bitmap2;
}
