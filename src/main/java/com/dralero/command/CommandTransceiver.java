/*
 * Sends one command at a time to a Bluetooth card terminal and waits for its reply. translate
 * packs the command with a rolling package id, writes it, then calls read. read polls the shared
 * dataList, which other code fills with incoming frames, until a frame arrives, a Timer fires or
 * the link leaves state 3. All state is static and shared: the package id, the last command, the
 * timeout flag and the last unpacked buffer in cBuffer. setTimeout lets another thread end a
 * pending swipe, PIN or PBOC wait early.
 */
package com.dralero.command;

import com.dralero.mpos.bluetooth.BluetoothSocketManager;
import com.dralero.mpos.protocol.ProtocolCodec;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CommandTransceiver {
	
	public static final byte PACKAGE_ERROR_UNRECOGNIZE = (byte) 0xE1;
	
	public static final byte PACKAGE_ERROR_CMD_UNRECOGNIZE = (byte) 0xE4;
	
	public static final byte PACKAGE_ERROR_PID_REPEAT = (byte) 0xE3;
	
	public static final byte PACKAGE_ERROR_CHECK_WRONG = (byte) 0xE2;

	/**
	 * Rolling id, kept between 0x01 and 0xFF by translate, except briefly after a repeat error
	 * bumps it once more.
	 */
	public static int packageId = 0x00;

	public static boolean isStopCswiper = false;

	public static ProtocolCodec handleProtocol = new ProtocolCodec();

	public static byte[] cBuffer;

	public static int dataLen = 0;
	
	public static List<byte[]> dataList = Collections.synchronizedList(new ArrayList<byte[]>());

	private static Timer timer;

	private static volatile boolean timedOut = false;
	
	private static byte[] receivedData = null;

	public static boolean isReset = false;
	
	private int timeoutMillis = 1000;
	
	private static byte[] lastCommand;

	/**
	 * 设置超时，取消当前命令的接收
	 */
	public static void setTimeout() {
		if (lastCommand == null) {
			return;
		}
		// equals on arrays compares references, so this matches only when translate was handed the
		// very array object from DraleroCommands, not a copy with the same bytes.
		if (lastCommand.equals(DraleroCommands.CMD_SWIPE_CARD)
				|| lastCommand.equals(DraleroCommands.CMD_SWIPE_CARD_DUKPT)
				|| lastCommand.equals(DraleroCommands.CMD_START_INPUT_PIN)
				|| lastCommand.equals(DraleroCommands.CMD_START_INPUT_PIN_DUKPT)
				|| lastCommand.equals(DraleroCommands.CMD_START_INPUT_PIN_WHOWPAN)
				|| lastCommand.equals(DraleroCommands.CMD_EXECUTE_PBOC)
				|| lastCommand.equals(DraleroCommands.CMD_EXECUTE_PBOC_SECOND_AUTH)) {
			timer.cancel();
			timedOut = true;
			if (ReportSettings.isReport) {
				isReset = true;
			}
		}
	}

	public static void startTimer(long millis) {
		timer = new Timer();
		timer.schedule(new ReadTimeoutTask(), millis);
	}

	static class ReadTimeoutTask extends TimerTask {

		public ReadTimeoutTask() {
		}

		@Override
		public void run() {
			timer.cancel();
			timedOut = true;
		}

	}

	public void cleanList(){
		dataList.clear();
	}

	public synchronized byte[] read(long timeout) {
		startTimer(timeout);
		// The flag is reset only after the timer starts, so a true left over from an earlier wait
		// does not end this loop at once.
		timedOut = false;
		receivedData = null;
		// 3 为蓝牙已连接状态
		while (!timedOut && BluetoothSocketManager.getInstance().getState() == 3) {
			// Takes the frame at index 0; one frame is consumed per call and any others stay in
			// the list for later reads.
			if (dataList.size() > 0) {
				receivedData = dataList.get(0);
				dataList.remove(0);
				break;
			} else {
				try {
					Thread.sleep(50L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		// Cancelled on every exit, whether a frame was found or the link dropped, so this task
		// cannot fire into a later read.
		timer.cancel();

		return receivedData;
	}

	/**
	 * 组装协议命令
	 * 
	 * @param cmd
	 * @param body
	 * @param timeout
	 * @param type
	 * @return 未收到回复时返回2，否则返回解包结果
	 */
	public synchronized int translate(byte[] cmd, byte[] body, int timeout, TimeoutType type) { // 同步锁，逐条发送
		//当出现重复的PID时，包ID需要加1
		int rs = 2;
		lastCommand = cmd;
		// Example: 0xFF increments to 0x100, which wraps to 0x01, so 0x00 is never sent.
		packageId++;
		if(packageId > 0xFF){
			packageId = 0x01;
		}
		cBuffer = null;
		byte[] packages = handleProtocol.packProtocol((byte) packageId, cmd, body);
		BluetoothSocketManager.getInstance().write(packages);
		// ONE waits 1 s, SHORT 3 s, LONG 30 s, and MIDDLE or any other value 5 s.
		if (type.equals(TimeoutType.SHORT)) {
			timeoutMillis = 3000;
		}else if(type.equals(TimeoutType.ONE)){
			timeoutMillis = 1000;
		}else if(type.equals(TimeoutType.LONG)){
			timeoutMillis = 30000;
		}else {
			timeoutMillis = 5000;
		}
		byte[] backData = read(timeoutMillis);

		if (backData != null) {
			rs = handleProtocol.unpackProtocol(backData, cmd);
		}
		cBuffer = handleProtocol.getBuffer();
		if(rs == 1){
			if(cBuffer != null){
				if(cBuffer.length > 2){
					// With rs 1, a body starting 00 00 and a third byte of 0xE3 means the device
					// saw a repeated id, so the id is bumped once more and the next call skips
					// past it.
					if(cBuffer[0] == 0x00 && cBuffer[1] == 0x00){//前两位为0时，第三位为错误标识
						switch (cBuffer[2]) {//一级错误
						case PACKAGE_ERROR_PID_REPEAT:// 包ID重复
							packageId++;
							break;
						default:
							break;
						}
					}
				}
			}
		}
		return rs;
	}

	public static enum TimeoutType {
		ONE, SHORT, MIDDLE, LONG
	}
}
