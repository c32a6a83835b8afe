package com.dralero.print;

/**
 * 文字转打印数据
 */
public interface PrintStrategy {

	/**
	 * 带加粗、对齐（null 为不设）、字号的文字，打印后恢复默认样式
	 */
	byte[] esc_printTextWhithALLMODE(String text, boolean bold, PrintStyle.Alignment alignment, PrintStyle.FontSize size);

	byte[] esc_text_print(String text);

	byte[] esc_printTextWhithAlignMODE(String text, PrintStyle.Alignment alignment);
}
