package com.dralero.print;

/**
 * 一行"标签 值"：放得下时值右对齐在同一行（每行32个西文字符宽），否则标签后直接接值；末尾换行
 */
public class InfoLine {
	static final int LINE_WIDTH = 32;

	private final String label;
	private final String value;

	public InfoLine(String label, String value) {
		this.label = label == null ? "" : label;
		this.value = value == null ? "" : value;
	}

	public byte[] printInfoToByte() {
		return DefaultPrintStrategy.gbk(format());
	}

	String format() {
		int width = DefaultPrintStrategy.gbk(label).length + DefaultPrintStrategy.gbk(value).length;
		if (label.contains("\n") || value.contains("\n") || width >= LINE_WIDTH) {
			return label + value + (value.endsWith("\n") ? "" : "\n");
		}
		StringBuilder sb = new StringBuilder(label);
		for (int i = width; i < LINE_WIDTH; i++) {
			sb.append(' ');
		}
		return sb.append(value).append('\n').toString();
	}
}
