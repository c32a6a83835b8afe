package com.dralero.print;

/**
 * ESC/POS 命令
 */
public class EscCommands {

	/**
	 * 西文字体A（12x24）
	 */
	public static final byte[] ESC_FONT_A = { 0x1B, 0x4D, 0x00 };
	/**
	 * 西文字体B（9x17）
	 */
	public static final byte[] ESC_FONT_B = { 0x1B, 0x4D, 0x01 };
	/**
	 * 汉字正常大小
	 */
	public static final byte[] ESC_FONT_CN_A = { 0x1C, 0x21, 0x00 };
	/**
	 * 汉字倍高
	 */
	public static final byte[] ESC_FONT_CN_B = { 0x1C, 0x21, 0x08 };

	/**
	 * ESC a n：0 左，1 中，2 右
	 */
	static final byte[] ESC_ALIGN = { 0x1B, 0x61 };
	/**
	 * GS ! n：字符放大
	 */
	static final byte[] GS_CHAR_SIZE = { 0x1D, 0x21 };
	/**
	 * ESC E n：加粗
	 */
	static final byte[] ESC_BOLD = { 0x1B, 0x45 };

	/**
	 * ESC 3 n：行间距 n 点
	 */
	public static byte[] setLineSpacing(int dots) {
		return new byte[] { 0x1B, 0x33, (byte) dots };
	}
}
