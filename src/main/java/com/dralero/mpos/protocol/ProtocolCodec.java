package com.dralero.mpos.protocol;

import com.dralero.mpos.util.BCDHelper;

/**
 * 读卡器通讯帧。
 * 请求：STX(02) | 长度(2字节BCD) | 包ID | 命令(2) | 数据 | ETX(03) | LRC
 * 应答：STX(02) | 长度(2字节BCD) | 包ID | 命令(2) | 状态 | 数据 | ETX(03) | LRC
 * 长度为包ID到数据末尾的字节数，LRC为长度到ETX各字节的异或。
 */
public class ProtocolCodec {
	public static final byte STX = 0x02;
	public static final byte ETX = 0x03;

	/**
	 * 最近一次解包的数据；终端返回错误状态时为 00 00 状态码
	 */
	private byte[] buffer;

	/**
	 * 组包，同时清空上一次的解包数据
	 */
	public byte[] packProtocol(byte packageId, byte[] cmd, byte[] body) {
		buffer = null;
		if (body == null) {
			body = new byte[0];
		}
		int len = 1 + cmd.length + body.length;
		byte[] frame = new byte[len + 5];
		int pos = 0;
		frame[pos++] = STX;
		byte[] bcdLen = BCDHelper.toBCD(String.format("%04d", len));
		frame[pos++] = bcdLen[0];
		frame[pos++] = bcdLen[1];
		frame[pos++] = packageId;
		System.arraycopy(cmd, 0, frame, pos, cmd.length);
		pos += cmd.length;
		System.arraycopy(body, 0, frame, pos, body.length);
		pos += body.length;
		frame[pos++] = ETX;
		frame[pos] = lrc(frame, 1, pos);
		return frame;
	}

	/**
	 * 解包。返回 0 成功（数据为应答数据），1 终端返回错误状态（数据为 00 00 状态码），3 帧格式、校验或命令不符
	 */
	public int unpackProtocol(byte[] reply, byte[] cmd) {
		buffer = null;
		if (reply == null || reply.length < 9 || reply[0] != STX) {
			return 3;
		}
		int len;
		try {
			len = Integer.parseInt(BCDHelper.toString(new byte[] { reply[1], reply[2] }));
		} catch (NumberFormatException e) {
			return 3;
		}
		if (len < 4 || reply.length != len + 5 || reply[len + 3] != ETX) {
			return 3;
		}
		if (lrc(reply, 1, len + 4) != reply[len + 4]) {
			return 3;
		}
		if (reply[4] != cmd[0] || reply[5] != cmd[1]) {
			return 3;
		}
		byte status = reply[6];
		if (status != 0x00) {
			buffer = new byte[] { 0x00, 0x00, status };
			return 1;
		}
		buffer = new byte[len - 4];
		System.arraycopy(reply, 7, buffer, 0, buffer.length);
		return 0;
	}

	public byte[] getBuffer() {
		return buffer;
	}

	private static byte lrc(byte[] data, int from, int to) {
		byte r = 0;
		for (int i = from; i < to; i++) {
			r ^= data[i];
		}
		return r;
	}
}
