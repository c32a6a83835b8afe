// Stand-in for the card-reader vendor's Bluetooth socket manager (com.dralero.mpos.bluetooth.BluetoothSocketManager): only the members the library calls.
// It holds the link to the reader (a socket, or the reader stand-in's streams).
package com.dralero.mpos.bluetooth;

import android.bluetooth.BluetoothSocket;

import com.dralero.command.CommandTransceiver;
import com.dralero.mpos.util.BCDHelper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 持有与读卡器的蓝牙串口连接：写入命令帧，读线程把收到的每个完整应答帧放入 CommandTransceiver.dataList。
 * 帧格式见 ProtocolCodec：STX | 长度(2字节BCD) | 内容 | ETX | LRC
 */
public class BluetoothSocketManager {
	public static final int STATE_NONE = 0;
	public static final int STATE_CONNECTED = 3;
	public static final int STATE_FAILED = 4;

	/**
	 * 连接在交易中意外断开
	 */
	public static boolean isBlueLost = false;

	private static final BluetoothSocketManager instance = new BluetoothSocketManager();

	private java.io.Closeable socket;
	private OutputStream out;
	private StateListener listener;
	private volatile int state = STATE_NONE;
	private Thread readThread;

	private BluetoothSocketManager() {
	}

	public static BluetoothSocketManager getInstance() {
		return instance;
	}

	public void setListener(StateListener listener) {
		this.listener = listener;
	}

	/**
	 * 接管已连接的socket，开始读应答。null 表示断开
	 */
	public synchronized void setSocket(BluetoothSocket socket) {
		if (socket == null) {
			stop();
			return;
		}
		try {
			setStreams(socket.getInputStream(), socket.getOutputStream(), socket);
		} catch (IOException e) {
			e.printStackTrace();
			this.socket = null;
			setState(STATE_FAILED);
		}
	}

	/**
	 * 接管已连接的读卡器链路（输入、输出和关闭它的对象），开始读应答
	 */
	public synchronized void setStreams(final InputStream in, OutputStream out, java.io.Closeable link) {
		this.socket = link;
		this.out = out;
		isBlueLost = false;
		readThread = new Thread(new Runnable() {
			@Override
			public void run() {
				readLoop(in);
			}
		});
		readThread.start();
		setState(STATE_CONNECTED);
	}

	public int getState() {
		return state;
	}

	private void setState(int state) {
		this.state = state;
		if (listener != null) {
			listener.onStateChange(state);
		}
	}

	public synchronized void write(byte[] data) {
		if (out == null) {
			return;
		}
		try {
			out.write(data);
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
			isBlueLost = true;
			stop();
		}
	}

	public synchronized void stop() {
		java.io.Closeable s = socket;
		socket = null;
		out = null;
		if (s != null) {
			try {
				s.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (state != STATE_NONE) {
			setState(STATE_NONE);
		}
	}

	private void readLoop(InputStream in) {
		try {
			while (true) {
				int b = in.read();
				if (b < 0) {
					break;
				}
				if (b != 0x02) {
					continue;
				}
				byte[] lenBytes = readFully(in, 2);
				int len = Integer.parseInt(BCDHelper.toString(lenBytes));
				byte[] rest = readFully(in, len + 2);
				byte[] frame = new byte[len + 5];
				frame[0] = 0x02;
				frame[1] = lenBytes[0];
				frame[2] = lenBytes[1];
				System.arraycopy(rest, 0, frame, 3, rest.length);
				CommandTransceiver.dataList.add(frame);
			}
		} catch (Exception e) {
			if (socket != null) {
				isBlueLost = true;
			}
		}
		if (socket != null) {
			stop();
		}
	}

	private static byte[] readFully(InputStream in, int n) throws IOException {
		byte[] buf = new byte[n];
		int pos = 0;
		while (pos < n) {
			int r = in.read(buf, pos, n - pos);
			if (r < 0) {
				throw new IOException("连接已断开");
			}
			pos += r;
		}
		return buf;
	}
}
