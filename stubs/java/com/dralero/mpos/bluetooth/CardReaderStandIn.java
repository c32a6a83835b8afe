// Stand-in for the Bluetooth card reader itself (the C821P device with its receipt printer), which can't be had.
// BluetoothController.connect links the library to one of these instead of a radio socket. It answers the frames
// that com.dralero.command.MPOSCommand sends (ProtocolCodec framing): version block, CA key and AID loading, swipe
// (DUKPT track block), chip card (PBOC TLV, second authorisation), PIN entry, display, firmware update and printing.
// The card at the slot and the PIN the cardholder types are set with insert(...); a test plays the cardholder.
package com.dralero.mpos.bluetooth;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 读卡器（带打印机）替身：按帧应答主机命令
 */
public class CardReaderStandIn implements Closeable {

	/**
	 * 插在读卡器上的卡，以及持卡人在键盘上的操作
	 */
	public static class Card {
		public final String pan;
		/** true：芯片卡（插卡），false：磁条卡（刷卡） */
		public final boolean chip;
		/** 持卡人输入的密码，null 表示按取消 */
		public final String pin;
		/** 有效期 YYMM */
		public String expiry = "2812";
		/** 芯片卡二次授权时拒绝交易 */
		public boolean refuseSecondAuth = false;

		public Card(String pan, boolean chip, String pin) {
			this.pan = pan;
			this.chip = chip;
			this.pin = pin;
		}
	}

	private static final byte STX = 0x02;
	private static final byte ETX = 0x03;
	private static final Charset GBK = Charset.forName("GBK");

	/** 下一笔交易时放在读卡器上的卡；null 表示一直等卡 */
	public static volatile Card card = new Card("6222021234567890", false, "123456");
	/** 打印出来的每张小票（打印命令的数据） */
	public static final List<byte[]> printed = Collections.synchronizedList(new ArrayList<byte[]>());
	/** 写入的CA公钥和AID */
	public static final List<String> caKeys = Collections.synchronizedList(new ArrayList<String>());
	public static final List<String> aids = Collections.synchronizedList(new ArrayList<String>());
	/** 收到的每条命令（命令码十六进制） */
	public static final List<String> commands = Collections.synchronizedList(new ArrayList<String>());
	/** 二次授权时收到的发卡行数据（TLV十六进制） */
	public static volatile String lastIssuerData = "";

	public static void insert(Card c) {
		card = c;
	}

	/** 读卡器序列号：由蓝牙地址得出，收单主机按它登记终端 */
	public static String serialOf(String mac) {
		return "CT" + mac.replace(":", "").toUpperCase();
	}

	private final String mac;
	private final Pipe toReader = new Pipe();
	private final Pipe toHost = new Pipe();
	private final ByteArrayOutputStream printBuffer = new ByteArrayOutputStream();
	private final ByteArrayOutputStream firmware = new ByteArrayOutputStream();
	private Card current;
	private byte[] pinBlock;
	private int pboc2Result;

	private CardReaderStandIn(String mac) {
		this.mac = mac;
	}

	/** 建立连接（读卡器上电等待命令） */
	public static CardReaderStandIn connect(String mac) {
		final CardReaderStandIn reader = new CardReaderStandIn(mac);
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				reader.serve();
			}
		}, "card-reader " + mac);
		t.setDaemon(true);
		t.start();
		return reader;
	}

	/** 主机读应答 */
	public InputStream getInputStream() {
		return toHost.in;
	}

	/** 主机写命令 */
	public OutputStream getOutputStream() {
		return toReader.out;
	}

	@Override
	public void close() {
		toReader.close();
		toHost.close();
	}

	private void serve() {
		try {
			InputStream in = toReader.in;
			while (true) {
				int b = in.read();
				if (b < 0) {
					return;
				}
				if (b != STX) {
					continue;
				}
				int h = in.read(), l = in.read();
				if (h < 0 || l < 0) {
					return;
				}
				int len;
				try {
					len = Integer.parseInt(String.format("%02X%02X", h, l));
				} catch (NumberFormatException rawPrintData) {
					continue; // not a frame: raw printer data
				}
				if (len < 3) {
					continue;
				}
				byte[] rest = new byte[len + 2];
				for (int i = 0; i < rest.length; i++) {
					int r = in.read();
					if (r < 0) {
						return;
					}
					rest[i] = (byte) r;
				}
				byte pid = rest[0];
				byte[] cmd = { rest[1], rest[2] };
				byte[] body = new byte[len - 3];
				System.arraycopy(rest, 3, body, 0, body.length);
				commands.add(String.format("%02X%02X", cmd[0], cmd[1]));
				byte[] reply;
				byte status = 0x00;
				try {
					reply = handle(cmd, body);
					if (reply == null) {
						status = (byte) 0xE4;
						reply = new byte[0];
					}
				} catch (RuntimeException e) {
					status = (byte) 0xE1;
					reply = new byte[0];
				}
				toHost.out.write(frame(pid, cmd, status, reply));
			}
		} catch (IOException e) {
			// 连接断开
		}
	}

	private static byte[] frame(byte pid, byte[] cmd, byte status, byte[] data) {
		int len = 4 + data.length;
		byte[] f = new byte[len + 5];
		f[0] = STX;
		String l = String.format("%04d", len);
		f[1] = (byte) Integer.parseInt(l.substring(0, 2), 16);
		f[2] = (byte) Integer.parseInt(l.substring(2), 16);
		f[3] = pid;
		f[4] = cmd[0];
		f[5] = cmd[1];
		f[6] = status;
		System.arraycopy(data, 0, f, 7, data.length);
		f[len + 3] = ETX;
		byte lrc = 0;
		for (int i = 1; i < len + 4; i++) {
			lrc ^= f[i];
		}
		f[len + 4] = lrc;
		return f;
	}

	/** 两字节长度加数据 */
	private static byte[] lv(byte[] body, int pos) {
		int n = ((body[pos] & 0xFF) << 8) | (body[pos + 1] & 0xFF);
		byte[] v = new byte[n];
		System.arraycopy(body, pos + 2, v, 0, n);
		return v;
	}

	private byte[] handle(byte[] cmd, byte[] body) {
		int code = ((cmd[0] & 0xFF) << 8) | (cmd[1] & 0xFF);
		switch (code) {
		case 0x0101:
			return version();
		case 0x0107:
		case 0x0109:
		case 0x0509:
		case 0x0701:
			return new byte[0];
		case 0x0108:
			return hex(new java.text.SimpleDateFormat("yyyyMMddHHmmss").format(new java.util.Date()));
		case 0x0501:
			load(caKeys, body);
			return new byte[0];
		case 0x0502:
			load(aids, body);
			return new byte[0];
		case 0x010C:
			return updateApp(body);
		case 0x0304: // 开始刷卡：读卡器等卡
			current = card;
			pinBlock = null;
			return new byte[0];
		case 0x0302:
			if (current == null) {
				return new byte[] { (byte) 0xFF };
			}
			return new byte[] { (byte) (current.chip ? 5 : 0) };
		case 0x0305:
			return trackBlock();
		case 0x0404: // 开始输密
		case 0x0407:
			return new byte[0];
		case 0x0402:
			if (current == null || current.pin == null) {
				return new byte[] { 2 };
			}
			pinBlock = pinBlock(current.pin);
			return new byte[] { 0 };
		case 0x0405:
			return pinBlock == null ? null : pinBlock;
		case 0x0503:
			return current != null && current.chip ? new byte[0] : null;
		case 0x0504:
			return new byte[] { 0 };
		case 0x0505:
			return pbocResult();
		case 0x0506:
			lastIssuerData = hexOf(lv(body, 0));
			Map<String, String> issuer = tlv(lv(body, 0));
			pboc2Result = "3030".equals(issuer.get("8A")) && !current.refuseSecondAuth ? 0 : 1;
			return new byte[0];
		case 0x0507:
			return new byte[] { (byte) pboc2Result };
		case 0x0508:
			return tlvBytes("9B", "E800", "95", "0000000000", "DF31", pboc2Result == 0 ? "0000000000" : "2000000000");
		case 0x1201:
			byte[] block = lv(body, 1);
			printBuffer.write(block, 0, block.length);
			if (body[0] == 1) {
				printed.add(printBuffer.toByteArray());
				printBuffer.reset();
			}
			return new byte[0];
		case 0x1202:
			return new byte[] { 0 };
		default:
			return null;
		}
	}

	/** 78字节版本块：序列号、个性化标志、硬件版本、软件版本（CTP=带打印）、KSN、产品、厂商、型号、模块状态 */
	private byte[] version() {
		byte[] v = new byte[78];
		byte[] sn = serialOf(mac).getBytes(GBK);
		System.arraycopy(sn, 0, v, 0, Math.min(31, sn.length));
		v[32] = 1;
		v[33] = 0x10;
		v[34] = 0x21;
		byte[] sw = "CTP821P_V0102000".getBytes(GBK);
		System.arraycopy(sw, 0, v, 35, 16);
		byte[] ksn = hex("FFFF9876543210E0");
		System.arraycopy(ksn, 0, v, 51, 8);
		v[59] = 0x08;
		v[60] = 0x21;
		v[61] = 0x01;
		byte[] model = "C821P".getBytes(GBK);
		System.arraycopy(model, 0, v, 62, model.length);
		return v;
	}

	private static void load(List<String> store, byte[] body) {
		if (body[0] == 1) {
			store.clear();
		} else {
			store.add(hexOf(lv(body, 1)));
		}
	}

	private byte[] updateApp(byte[] body) {
		byte state = body[0];
		int offset = ((body[1] & 0xFF) << 24) | ((body[2] & 0xFF) << 16) | ((body[3] & 0xFF) << 8) | (body[4] & 0xFF);
		byte[] data = lv(body, 5);
		if (state == 1) {
			firmware.reset();
		} else if (state == 2) {
			firmware.write(data, 0, data.length);
			offset += data.length;
		}
		return new byte[] { state, '0', '0', (byte) (offset >> 24), (byte) (offset >> 16), (byte) (offset >> 8), (byte) offset };
	}

	/** 刷卡数据：KSN(8) 随机数(8) n=0 卡号BCD(10) 有效期(2) 卡类型长度0 磁道长度 磁道 + 密码KSN(8) */
	private byte[] trackBlock() {
		if (current == null || current.chip) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		write(out, hex("FFFF9876543210E1"));
		write(out, hex("1122334455667788"));
		out.write(0);
		write(out, hex(padF(current.pan, 20)));
		write(out, hex(current.expiry));
		out.write(0);
		byte[] track = (current.pan + "=" + current.expiry + "2010000000000").getBytes(GBK);
		out.write(track.length);
		write(out, track);
		write(out, hex("FFFF9876543210E2"));
		return out.toByteArray();
	}

	private static byte[] pinBlock(String pin) {
		return hex(padF(String.format("%02d", pin.length()) + pin, 16));
	}

	/** 标准流程结果：模式(00) MAC(8) TLV */
	private byte[] pbocResult() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(0);
		write(out, hex("A1B2C3D4E5F60718"));
		write(out, tlvBytes("5A", padF(current.pan, current.pan.length() + current.pan.length() % 2), "5F24",
				current.expiry + "31", "5F34", "01", "9F06", "A000000333010101", "95", "0000000000", "9F26",
				"1A2B3C4D5E6F7081", "9F36", "0012", "DF75", "03"));
		return out.toByteArray();
	}

	private static byte[] tlvBytes(String... kv) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i + 1 < kv.length; i += 2) {
			write(out, hex(kv[i]));
			byte[] v = hex(kv[i + 1]);
			out.write(v.length);
			write(out, v);
		}
		return out.toByteArray();
	}

	private static Map<String, String> tlv(byte[] data) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		int pos = 0;
		while (pos < data.length) {
			int start = pos;
			if ((data[pos++] & 0x1F) == 0x1F) {
				pos++;
			}
			String tag = hexOf(java.util.Arrays.copyOfRange(data, start, pos));
			int n = data[pos++] & 0xFF;
			map.put(tag, hexOf(java.util.Arrays.copyOfRange(data, pos, pos + n)));
			pos += n;
		}
		return map;
	}

	private static String padF(String s, int len) {
		StringBuilder sb = new StringBuilder(s);
		while (sb.length() < len) {
			sb.append('F');
		}
		return sb.toString();
	}

	private static void write(ByteArrayOutputStream out, byte[] b) {
		out.write(b, 0, b.length);
	}

	private static byte[] hex(String s) {
		byte[] b = new byte[s.length() / 2];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
		}
		return b;
	}

	private static String hexOf(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			sb.append(String.format("%02X", x));
		}
		return sb.toString();
	}

	/** 单向字节管道：写入端写，读出端阻塞读，关闭后读到-1 */
	private static class Pipe {
		private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		private byte[] pending = new byte[0];
		private int pos = 0;
		private boolean closed = false;

		final InputStream in = new InputStream() {
			@Override
			public int read() throws IOException {
				synchronized (Pipe.this) {
					while (pos >= pending.length) {
						if (buffer.size() > 0) {
							pending = buffer.toByteArray();
							buffer.reset();
							pos = 0;
							break;
						}
						if (closed) {
							return -1;
						}
						try {
							Pipe.this.wait();
						} catch (InterruptedException e) {
							throw new IOException(e);
						}
					}
					return pending[pos++] & 0xFF;
				}
			}

			@Override
			public int read(byte[] b, int off, int len) throws IOException {
				int c = read();
				if (c < 0) {
					return -1;
				}
				b[off] = (byte) c;
				return 1;
			}
		};

		final OutputStream out = new OutputStream() {
			@Override
			public void write(int b) throws IOException {
				write(new byte[] { (byte) b }, 0, 1);
			}

			@Override
			public void write(byte[] b, int off, int len) throws IOException {
				synchronized (Pipe.this) {
					if (closed) {
						throw new IOException("连接已断开");
					}
					buffer.write(b, off, len);
					Pipe.this.notifyAll();
				}
			}
		};

		synchronized void close() {
			closed = true;
			notifyAll();
		}
	}
}
