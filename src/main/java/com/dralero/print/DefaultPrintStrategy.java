package com.dralero.print;

import com.fenvetix.mpos.sdk.util.Md5Util;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * ESC/POS 文字打印，文字按GBK编码
 */
public class DefaultPrintStrategy implements PrintStrategy {

	static byte[] gbk(String text) {
		try {
			return (text == null ? "" : text).getBytes("GBK");
		} catch (UnsupportedEncodingException e) {
			return (text == null ? "" : text).getBytes();
		}
	}

	static byte[] align(PrintStyle.Alignment alignment) {
		int n = alignment == PrintStyle.Alignment.CENTER ? 1 : alignment == PrintStyle.Alignment.RIGHT ? 2 : 0;
		return new byte[] { EscCommands.ESC_ALIGN[0], EscCommands.ESC_ALIGN[1], (byte) n };
	}

	static byte[] size(PrintStyle.FontSize size) {
		int n = 0x00;
		if (size == PrintStyle.FontSize.HEIGHT_DOUBLE) {
			n = 0x01;
		} else if (size == PrintStyle.FontSize.WIDTH_DOUBLE) {
			n = 0x10;
		} else if (size == PrintStyle.FontSize.HEIGHT_WIDTH_DOUBLE) {
			n = 0x11;
		}
		return new byte[] { EscCommands.GS_CHAR_SIZE[0], EscCommands.GS_CHAR_SIZE[1], (byte) n };
	}

	static byte[] bold(boolean on) {
		return new byte[] { EscCommands.ESC_BOLD[0], EscCommands.ESC_BOLD[1], (byte) (on ? 1 : 0) };
	}

	@Override
	public byte[] esc_printTextWhithALLMODE(String text, boolean bold, PrintStyle.Alignment alignment,
			PrintStyle.FontSize size) {
		List<byte[]> data = new ArrayList<byte[]>();
		if (alignment != null) {
			data.add(align(alignment));
		}
		data.add(size(size));
		data.add(bold(bold));
		data.add(gbk(text));
		data.add(bold(false));
		data.add(size(PrintStyle.FontSize.NORMAL));
		data.add(align(PrintStyle.Alignment.LEFT));
		return Md5Util.sysCopy(data);
	}

	@Override
	public byte[] esc_text_print(String text) {
		return gbk(text);
	}

	@Override
	public byte[] esc_printTextWhithAlignMODE(String text, PrintStyle.Alignment alignment) {
		List<byte[]> data = new ArrayList<byte[]>();
		data.add(align(alignment));
		data.add(gbk(text));
		data.add(align(PrintStyle.Alignment.LEFT));
		return Md5Util.sysCopy(data);
	}
}
