package com.dralero.command;

import java.util.HashMap;

/**
 * 命令 → 命令号（两字节合成的整数，如 05 03 为 0x0503）。键是 DraleroCommands 的数组本身，按引用查找。
 * 构造时尚未初始化（为null）的命令不收录
 */
public class CommandIdMap extends HashMap<byte[], Integer> {

	public CommandIdMap() {
		add(DraleroCommands.CMD_SET_BLUETOOTH_NAME);
		add(DraleroCommands.CMD_SET_MPOS_NUMBER);
		add(DraleroCommands.CMD_READ_VERSION);
		add(DraleroCommands.CMD_CACHE_DATA);
		add(DraleroCommands.CMD_CLEAN_CACHE);
		add(DraleroCommands.CMD_SET_DATA);
		add(DraleroCommands.CMD_READ_DATA);
		add(DraleroCommands.CMD_RESET_OPERATE);
		add(DraleroCommands.CMD_READ_CUR_DATE);
		add(DraleroCommands.CMD_SET_CUR_DATE);
		add(DraleroCommands.CMD_PRINT_DATA);
		add(DraleroCommands.CMD_PRINT_RESULT);
		add(DraleroCommands.CMD_UPDATE_APP);
		add(DraleroCommands.CMD_GET_THR_MASTER_KEY);
		add(DraleroCommands.CMD_FILLING_THR_MASTER_KEY);
		add(DraleroCommands.CMD_FILLING_MASTER_KEY);
		add(DraleroCommands.CMD_FILLING_WORK_KEY);
		add(DraleroCommands.CMD_CALCULATE_MAC);
		add(DraleroCommands.CMD_CHECK_MAC);
		add(DraleroCommands.CMD_GET_CHECKVAL);
		add(DraleroCommands.CMD_FILLING_CIPHER_MASTER_KEY);
		add(DraleroCommands.CMD_SWIPE_CARD);
		add(DraleroCommands.CMD_SWIPE_CARD_RESAULT);
		add(DraleroCommands.CMD_READ_TDB_DATA);
		add(DraleroCommands.CMD_SWIPE_CARD_DUKPT);
		add(DraleroCommands.CMD_READ_TDB_DATA_DUKPT);
		add(DraleroCommands.CMD_START_INPUT_PIN);
		add(DraleroCommands.CMD_INPUT_PIN_RESAULT);
		add(DraleroCommands.CMD_READ_PINBLOCK);
		add(DraleroCommands.CMD_START_INPUT_PIN_DUKPT);
		add(DraleroCommands.CMD_READ_PINBLOCK_DUKPT);
		add(DraleroCommands.CMD_START_INPUT_PIN_WHOWPAN);
		add(DraleroCommands.CMD_START_INPUT_PIN_DUKPT_SHOWPAN);
		add(DraleroCommands.CMD_DISPLAY_ON_TERMI);
		add(DraleroCommands.CMD_UPDATE_PUBLIC_KEY);
		add(DraleroCommands.CMD_UPDATE_AID);
		add(DraleroCommands.CMD_EXECUTE_PBOC);
		add(DraleroCommands.CMD_REPORT_PBOC);
		add(DraleroCommands.CMD_READ_PBOC_RESULT);
		add(DraleroCommands.CMD_EXECUTE_PBOC_SECOND_AUTH);
		add(DraleroCommands.CMD_REPORT_PBOC_SECOND_AUTH);
		add(DraleroCommands.CMD_READ_PBOC_SECOND_AUTH);
		add(DraleroCommands.CMD_END_PBOC);
		add(DraleroCommands.CMD_START_ELECTRONIC_CASH_BALANCE);
		add(DraleroCommands.CMD_REPORT_ELECTRONIC_CASH_BALANCE);
		add(DraleroCommands.CMD_READ_ELECTRONIC_CASH_BALANCE);
		add(DraleroCommands.CMD_SET_PRINT_DATA);
		add(DraleroCommands.CMD_EXCUTE_PRINT_RESULT);
	}

	private void add(byte[] cmd) {
		if (cmd != null) {
			put(cmd, ((cmd[0] & 0xFF) << 8) | (cmd[1] & 0xFF));
		}
	}
}
