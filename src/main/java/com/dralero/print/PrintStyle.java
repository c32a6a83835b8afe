package com.dralero.print;

/**
 * ESC/POS 文字样式
 */
public class PrintStyle {

	public enum Alignment {
		LEFT, CENTER, RIGHT
	}

	public enum FontSize {
		NORMAL, HEIGHT_DOUBLE, WIDTH_DOUBLE, HEIGHT_WIDTH_DOUBLE
	}
}
