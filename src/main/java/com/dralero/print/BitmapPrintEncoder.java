package com.dralero.print;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片转ESC/POS光栅位图（GS v 0），宽度不超过384点，每24行一条命令
 */
public class BitmapPrintEncoder {
	private static final int MAX_WIDTH = 384;
	private static final int BAND = 24;

	public static List<byte[]> createPrintByte(Bitmap bitmap) {
		List<byte[]> data = new ArrayList<byte[]>();
		if (bitmap == null) {
			return data;
		}
		Bitmap bmp = bitmap;
		if (bmp.getWidth() > MAX_WIDTH) {
			int height = Math.max(1, bmp.getHeight() * MAX_WIDTH / bmp.getWidth());
			bmp = Bitmap.createScaledBitmap(bitmap, MAX_WIDTH, height, true);
		}
		int width = bmp.getWidth();
		int height = bmp.getHeight();
		int bytesPerRow = (width + 7) / 8;
		data.add(new byte[] { 0x1B, 0x61, 0x01 });// 居中
		for (int top = 0; top < height; top += BAND) {
			int rows = Math.min(BAND, height - top);
			byte[] band = new byte[8 + bytesPerRow * rows];
			band[0] = 0x1D;
			band[1] = 0x76;
			band[2] = 0x30;
			band[3] = 0x00;
			band[4] = (byte) (bytesPerRow & 0xFF);
			band[5] = (byte) (bytesPerRow >> 8);
			band[6] = (byte) (rows & 0xFF);
			band[7] = (byte) (rows >> 8);
			for (int y = 0; y < rows; y++) {
				for (int x = 0; x < width; x++) {
					int pixel = bmp.getPixel(x, top + y);
					int gray = (Color.red(pixel) * 30 + Color.green(pixel) * 59 + Color.blue(pixel) * 11) / 100;
					boolean black = Color.alpha(pixel) > 127 && gray < 128;
					if (black) {
						band[8 + y * bytesPerRow + x / 8] |= (byte) (0x80 >> (x % 8));
					}
				}
			}
			data.add(band);
		}
		data.add(new byte[] { 0x1B, 0x61, 0x00, 0x0A });
		return data;
	}
}
