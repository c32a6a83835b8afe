package com.dralero.print;

import android.graphics.Bitmap;

import com.fenvetix.mpos.sdk.util.Md5Util;

/**
 * 读卡器打印命令（doPrint）用的打印数据
 */
public class PrintCommands {

	public enum Align {
		LEFT, CENTER
	}

	public enum FontSize {
		NORMAL, HEIGHT_DOUBLE
	}

	private static final PrintStrategy strategy = new DefaultPrintStrategy();

	private static PrintStyle.Alignment toAlignment(Align align) {
		return align == Align.CENTER ? PrintStyle.Alignment.CENTER : PrintStyle.Alignment.LEFT;
	}

	private static PrintStyle.FontSize toFontSize(FontSize size) {
		return size == FontSize.HEIGHT_DOUBLE ? PrintStyle.FontSize.HEIGHT_DOUBLE : PrintStyle.FontSize.NORMAL;
	}

	/**
	 * 左对齐正常字号，末尾换行
	 */
	public static byte[] getPrintData_Text(String text) {
		return strategy.esc_text_print(text.endsWith("\n") ? text : text + "\n");
	}

	/**
	 * 一行"标签 值"
	 */
	public static byte[] getPrintData_Text(String label, String value) {
		return new InfoLine(label, value).printInfoToByte();
	}

	public static byte[] getPrintData_Text(String text, Align align) {
		return strategy.esc_printTextWhithAlignMODE(text, toAlignment(align));
	}

	public static byte[] getPrintData_Text(String text, Align align, FontSize size) {
		return getPrintData_Text(text, align, size, false);
	}

	public static byte[] getPrintData_Text(String text, Align align, FontSize size, boolean bold) {
		return strategy.esc_printTextWhithALLMODE(text, bold, toAlignment(align), toFontSize(size));
	}

	public static byte[] getPrintData_Bitmap(Bitmap bitmap) {
		return Md5Util.sysCopy(BitmapPrintEncoder.createPrintByte(bitmap));
	}
}
