package com.dralero.command;

import com.dralero.command.CommandTransceiver.TimeoutType;
import com.dralero.exception.MPOSException;

import java.io.ByteArrayOutputStream;

/**
 * 读卡器命令。每条命令经 CommandTransceiver 发送并等待一条应答。
 * 应答成功时数据在 CommandTransceiver.cBuffer；终端返回错误时布尔型命令返回false，取数据的命令抛 MPOSException；
 * 无应答或数据包错误抛 MPOSException。
 * 结果查询命令（刷卡、输密、PBOC、打印）应答的第一个字节为结果，FF 表示尚未完成，按超时时间轮询。
 */
public class MPOSCommand {

	/**
	 * 结果尚未完成
	 */
	private static final int RESULT_WAITING = 0xFF;
	/**
	 * 等待超时
	 */
	private static final int RESULT_TIMEOUT = 3;

	private static final int PRINT_BLOCK = 1000;

	private final CommandTransceiver transceiver = new CommandTransceiver();

	private boolean send(byte[] cmd, byte[] body, TimeoutType type) throws MPOSException {
		transceiver.cleanList();
		int rs = transceiver.translate(cmd, body == null ? new byte[0] : body, 0, type);
		if (rs == 0) {
			return true;
		}
		if (rs == 1) {
			return false;
		}
		if (rs == 2) {
			throw new MPOSException((byte) 2, "终端无响应");
		}
		throw new MPOSException((byte) 3, "终端数据包错误");
	}

	private byte[] read(byte[] cmd, byte[] body, TimeoutType type) throws MPOSException {
		if (!send(cmd, body, type)) {
			byte[] err = CommandTransceiver.cBuffer;
			throw new MPOSException(err != null && err.length > 2 ? err[2] : (byte) 1, "终端执行失败");
		}
		return CommandTransceiver.cBuffer == null ? new byte[0] : CommandTransceiver.cBuffer;
	}

	/**
	 * 轮询结果，tmo 秒内未完成返回3（超时）
	 */
	private int pollResult(byte[] cmd, int tmo) throws MPOSException {
		long end = System.currentTimeMillis() + tmo * 1000L;
		while (true) {
			byte[] data = read(cmd, null, TimeoutType.SHORT);
			int result = data.length > 0 ? data[0] & 0xFF : 0;
			if (result != RESULT_WAITING) {
				return result;
			}
			if (System.currentTimeMillis() >= end) {
				return RESULT_TIMEOUT;
			}
			try {
				Thread.sleep(300);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return RESULT_TIMEOUT;
			}
		}
	}

	/**
	 * 拼接：byte/int 写一个字节，byte[] 原样写入（null 不写）
	 */
	private static byte[] join(Object... parts) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (Object part : parts) {
			if (part instanceof byte[]) {
				byte[] b = (byte[]) part;
				out.write(b, 0, b.length);
			} else if (part instanceof Byte) {
				out.write((Byte) part);
			} else if (part instanceof Integer) {
				out.write((Integer) part);
			}
		}
		return out.toByteArray();
	}

	/**
	 * 两字节长度（大端）加数据，null 按空
	 */
	private static byte[] lv(byte[] data) {
		if (data == null) {
			data = new byte[0];
		}
		return join(data.length >> 8, data.length & 0xFF, data);
	}

	public byte[] getMPOSVerion() throws MPOSException {
		byte[] data = read(DraleroCommands.CMD_READ_VERSION, null, TimeoutType.SHORT);
		if (data.length < 78) {
			throw new MPOSException((byte) 13, "终端执行结果异常");
		}
		return data;
	}

	public boolean reset() throws MPOSException {
		return send(DraleroCommands.CMD_RESET_OPERATE, null, TimeoutType.SHORT);
	}

	public boolean setTime(byte[] time) throws MPOSException {
		return send(DraleroCommands.CMD_SET_CUR_DATE, time, TimeoutType.SHORT);
	}

	public byte[] getTime() throws MPOSException {
		return read(DraleroCommands.CMD_READ_CUR_DATE, null, TimeoutType.SHORT);
	}

	/**
	 * type 1 清空，2 写入一条
	 */
	public boolean updateAID(int type, byte[] app) throws MPOSException {
		return send(DraleroCommands.CMD_UPDATE_AID, join(type, lv(app)), TimeoutType.MIDDLE);
	}

	/**
	 * type 1 清空，2 写入一条
	 */
	public boolean updateCA(int type, byte[] capk) throws MPOSException {
		return send(DraleroCommands.CMD_UPDATE_PUBLIC_KEY, join(type, lv(capk)), TimeoutType.MIDDLE);
	}

	/**
	 * 固件更新：1 开始，2 按偏移写入，3 结束。应答为 状态 "00" 偏移(4)，失败或无应答返回null
	 */
	public byte[] update_app(byte state, byte[] offset, byte[] data) {
		try {
			if (send(DraleroCommands.CMD_UPDATE_APP, join(state, offset, lv(data)), TimeoutType.MIDDLE)) {
				return CommandTransceiver.cBuffer;
			}
		} catch (MPOSException e) {
			e.printStackTrace();
		}
		return null;
	}

	public boolean startInputPIN_DUKPT(byte[] cardNo, int tmo, int maxLen, int minLen) throws MPOSException {
		return send(DraleroCommands.CMD_START_INPUT_PIN_DUKPT, join(tmo, maxLen, minLen, lv(cardNo)), TimeoutType.SHORT);
	}

	/**
	 * 带提示文字和金额的输密，ifPan 为1时终端显示卡号
	 */
	public boolean startInputPIN_DUKPT(byte[] cardNo, int tmo, int minLen, int maxLen, byte[] panel, byte[] amount,
			byte ifPan, byte[] pan) throws MPOSException {
		return send(DraleroCommands.CMD_START_INPUT_PIN_DUKPT_SHOWPAN,
				join(tmo, maxLen, minLen, lv(cardNo), lv(panel), lv(amount), ifPan, lv(pan)), TimeoutType.SHORT);
	}

	/**
	 * 0/1 完成，2 取消，3 超时
	 */
	public int reportInputPinResult(int tmo) throws MPOSException {
		return pollResult(DraleroCommands.CMD_INPUT_PIN_RESAULT, tmo);
	}

	public byte[] getPinDUKPTData() throws MPOSException {
		return read(DraleroCommands.CMD_READ_PINBLOCK_DUKPT, null, TimeoutType.SHORT);
	}

	public boolean endPBOC(int interfaceMode) throws MPOSException {
		return send(DraleroCommands.CMD_END_PBOC, join(interfaceMode), TimeoutType.SHORT);
	}

	public boolean checkMac(int algType, int keyIndex, byte[] mac, byte[] data) throws MPOSException {
		return send(DraleroCommands.CMD_CHECK_MAC, join(algType, keyIndex, lv(mac), lv(data)), TimeoutType.SHORT);
	}

	/**
	 * 装载工作密钥（磁道、MAC、PIN密钥及校验值）
	 */
	public boolean disperseTDKey(byte tdkType, int mkeyIdx, int tdkIdx, int tdkLen, byte[] tdk, byte[] tdkCheckValue,
			int makIdx, int makLen, byte[] mak, byte[] makCheckValue, int pikIdx, int pikLen, byte[] pik,
			byte[] pikCheckValue) throws MPOSException {
		return send(DraleroCommands.CMD_FILLING_WORK_KEY,
				join(tdkType, mkeyIdx, tdkIdx, tdkLen, lv(tdk), lv(tdkCheckValue), makIdx, makLen, lv(mak),
						lv(makCheckValue), pikIdx, pikLen, lv(pik), lv(pikCheckValue)),
				TimeoutType.SHORT);
	}

	public boolean disperseTMK(byte mKeyType, int mkeyIdx, byte[] mkey) throws MPOSException {
		return send(DraleroCommands.CMD_FILLING_MASTER_KEY, join(mKeyType, mkeyIdx, lv(mkey)), TimeoutType.SHORT);
	}

	/**
	 * 分块送打印数据（每块前一字节：1 最后一块，0 其它），再等待打印结果（0 成功）
	 */
	public boolean doPrint(byte[] data) throws MPOSException {
		int offset = 0;
		do {
			int n = Math.min(PRINT_BLOCK, data.length - offset);
			byte[] block = new byte[n];
			System.arraycopy(data, offset, block, 0, n);
			offset += n;
			if (!send(DraleroCommands.CMD_SET_PRINT_DATA, join(offset >= data.length ? 1 : 0, lv(block)), TimeoutType.MIDDLE)) {
				return false;
			}
		} while (offset < data.length);
		return pollResult(DraleroCommands.CMD_EXCUTE_PRINT_RESULT, 60) == 0;
	}

	public boolean startPBOC(byte[] pbocData) throws MPOSException {
		return send(DraleroCommands.CMD_EXECUTE_PBOC, lv(pbocData), TimeoutType.SHORT);
	}

	/**
	 * 标准流程结果 0 为成功
	 */
	public boolean reportPBOCResult(int tmo) throws MPOSException {
		return pollResult(DraleroCommands.CMD_REPORT_PBOC, tmo) == 0;
	}

	public byte[] getPBOCData() throws MPOSException {
		return read(DraleroCommands.CMD_READ_PBOC_RESULT, null, TimeoutType.SHORT);
	}

	/**
	 * 终端三行显示（GBK），delay 秒后恢复
	 */
	public void displayOnTerminal(int line2Mode, byte[] line2, int line3Mode, byte[] line3, int line4Mode, byte[] line4,
			int delay) throws MPOSException {
		send(DraleroCommands.CMD_DISPLAY_ON_TERMI,
				join(line2Mode, lv(line2), line3Mode, lv(line3), line4Mode, lv(line4), delay), TimeoutType.SHORT);
	}

	public boolean startSwipeDUKPT(byte cardMode, byte[] cardnoEncryption, int cardnoMinLen, int tmo, byte[] inputPanel,
			byte[] inputAmount, byte[] inputTime, int inputPinTime, byte[] discountPanel, int isInputPin)
			throws MPOSException {
		return send(DraleroCommands.CMD_SWIPE_CARD_DUKPT,
				join(cardMode, lv(cardnoEncryption), cardnoMinLen, tmo, lv(inputPanel), lv(inputAmount), lv(inputTime),
						inputPinTime, lv(discountPanel), isInputPin),
				TimeoutType.SHORT);
	}

	/**
	 * 0/6 磁条卡，5 IC卡，3 超时，4 取消
	 */
	public int reportSwipeResult(int tmo) throws MPOSException {
		return pollResult(DraleroCommands.CMD_SWIPE_CARD_RESAULT, tmo);
	}

	public byte[] getSwipeDUKPTData() throws MPOSException {
		return read(DraleroCommands.CMD_READ_TDB_DATA_DUKPT, null, TimeoutType.SHORT);
	}

	public boolean secondPBOC(byte[] secondData) throws MPOSException {
		return send(DraleroCommands.CMD_EXECUTE_PBOC_SECOND_AUTH, lv(secondData), TimeoutType.SHORT);
	}

	public boolean reportSecondPBOCResult(int tmo) throws MPOSException {
		return pollResult(DraleroCommands.CMD_REPORT_PBOC_SECOND_AUTH, tmo) == 0;
	}

	public byte[] getSecondPBOCData() throws MPOSException {
		return read(DraleroCommands.CMD_READ_PBOC_SECOND_AUTH, null, TimeoutType.SHORT);
	}
}
