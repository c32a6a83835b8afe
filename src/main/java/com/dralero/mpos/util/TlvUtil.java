package com.dralero.mpos.util;

import java.io.ByteArrayOutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * BER-TLV（EMV）解析与组装。标签和值都用大写十六进制串
 */
public class TlvUtil {

	/**
	 * 按顺序解析全部TLV，重复标签以后者为准；数据不完整时抛 IllegalArgumentException
	 */
	public static Map<String, String> tlvToMap(byte[] data) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		if (data == null) {
			return map;
		}
		int pos = 0;
		while (pos < data.length) {
			// 00和FF为填充字节
			if (data[pos] == 0x00 || data[pos] == (byte) 0xFF) {
				pos++;
				continue;
			}
			int tagStart = pos;
			if ((data[pos++] & 0x1F) == 0x1F) {
				while (pos < data.length && (data[pos] & 0x80) != 0) {
					pos++;
				}
				pos++;
			}
			check(data, pos, 1);
			byte[] tag = new byte[pos - tagStart];
			System.arraycopy(data, tagStart, tag, 0, tag.length);
			int len = data[pos++] & 0xFF;
			if (len > 0x80) {
				int n = len & 0x7F;
				check(data, pos, n);
				len = 0;
				for (int i = 0; i < n; i++) {
					len = (len << 8) | (data[pos++] & 0xFF);
				}
			}
			check(data, pos, len);
			byte[] value = new byte[len];
			System.arraycopy(data, pos, value, 0, len);
			pos += len;
			map.put(HexUtil.byte2HexStr(tag), HexUtil.byte2HexStr(value));
		}
		return map;
	}

	public static Map<String, String> tlvToMap(String hex) {
		return tlvToMap(HexUtil.hexStr2Bytes(hex));
	}

	/**
	 * 按map的顺序组装
	 */
	public static byte[] mapToTlv(Map<String, String> map) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (Map.Entry<String, String> entry : map.entrySet()) {
			byte[] tag = HexUtil.hexStr2Bytes(entry.getKey());
			byte[] value = HexUtil.hexStr2Bytes(entry.getValue());
			out.write(tag, 0, tag.length);
			int len = value.length;
			if (len < 0x80) {
				out.write(len);
			} else if (len <= 0xFF) {
				out.write(0x81);
				out.write(len);
			} else {
				out.write(0x82);
				out.write(len >> 8);
				out.write(len & 0xFF);
			}
			out.write(value, 0, value.length);
		}
		return out.toByteArray();
	}

	private static void check(byte[] data, int pos, int len) {
		if (pos + len > data.length) {
			throw new IllegalArgumentException("TLV数据不完整");
		}
	}
}
