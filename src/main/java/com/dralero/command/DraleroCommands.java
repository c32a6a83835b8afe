/*
 * Holds the two-byte command codes sent through CommandTransceiver.translate, where the first byte
 * names a group and the second a command inside it. Groups by first byte: 0x00 device setup, 0x01
 * system and printing, 0x02 keys and MAC, 0x03 card swipe, 0x04 PIN entry, 0x05 PBOC, public key,
 * AID and electronic cash, 0x07 terminal display and 0x12 printing. CMDMap maps command arrays to
 * integers through CommandIdMap.
 */
package com.dralero.command;

import java.util.Map;

public class DraleroCommands {

	public static byte[] CMD_SET_BLUETOOTH_NAME = { 0x00, 0x01 };

	public static byte[] CMD_SET_MPOS_NUMBER = { 0x00, 0x02 };

	public static byte[] CMD_READ_VERSION = { 0x01, 0x01 };

	public static byte[] CMD_CACHE_DATA = { 0x01, 0x02 };

	public static byte[] CMD_CLEAN_CACHE = { 0x01, 0x03 };

	public static byte[] CMD_SET_DATA = { 0x01, 0x04 };

	public static byte[] CMD_READ_DATA = { 0x01, 0x05 };

    /**
     * 系统重置操作
     */
    public static byte[] CMD_RESET_OPERATE = { 0x01, 0x07 };
	
	public static byte[] CMD_READ_CUR_DATE = { 0x01, 0x08 };

    public static byte[] CMD_SET_CUR_DATE = { 0x01, 0x09 };
	
	public static byte[] CMD_PRINT_DATA = { 0x01, 0x0a };
	
	public static byte[] CMD_PRINT_RESULT = { 0x01, 0x0b };
	
	public static byte[] CMD_UPDATE_APP = { 0x01, 0x0c };

	public static byte[] CMD_GET_THR_MASTER_KEY = {0x02, 0x0c};

	public static byte[] CMD_FILLING_THR_MASTER_KEY = {0x02, 0x0b};

	public static byte[] CMD_FILLING_MASTER_KEY = { 0x02, 0x01 };

	public static byte[] CMD_FILLING_WORK_KEY = { 0x02, 0x02 };

	public static byte[] CMD_CALCULATE_MAC = { 0x02, 0x03 };

	public static byte[] CMD_CHECK_MAC = { 0x02, 0x04 };

	public static byte[] CMD_GET_CHECKVAL = { 0x02, 0x05 };

    /**
     * 装载主秘钥密文
     */
    public static final byte[] CMD_FILLING_CIPHER_MASTER_KEY = { 0x02, 0x06 };

	/**
	 * Swipe codes run start, result, read data: 0x0301 starts, 0x0302 gets the result and 0x0303
	 * reads with CMD_READ_TDB_DATA, while the DUKPT variants use 0x0304 and 0x0305. This start
	 * code is one of those setTimeout can cancel.
	 */
	public static byte[] CMD_SWIPE_CARD = { 0x03, 0x01 };

	public static byte[] CMD_SWIPE_CARD_RESAULT = { 0x03, 0x02 };

	public static byte[] CMD_READ_TDB_DATA = { 0x03, 0x03 };
	
	public static byte[] CMD_SWIPE_CARD_DUKPT = { 0x03, 0x04 };

	public static byte[] CMD_READ_TDB_DATA_DUKPT = { 0x03, 0x05 };
	
	/**
	 * PIN entry follows the swipe layout: 0x0401 starts, 0x0402 gets the result and 0x0403 reads
	 * the PIN block, with other start variants at 0x0404, 0x0406 and 0x0407.
	 */
	public static byte[] CMD_START_INPUT_PIN = { 0x04, 0x01 };
	
	public static byte[] CMD_INPUT_PIN_RESAULT = { 0x04, 0x02 };

	public static byte[] CMD_READ_PINBLOCK = { 0x04, 0x03 };
	
	public static byte[] CMD_START_INPUT_PIN_DUKPT = { 0x04, 0x04 };
	
	public static byte[] CMD_READ_PINBLOCK_DUKPT = { 0x04, 0x05 };
	
	public static byte[] CMD_START_INPUT_PIN_WHOWPAN = { 0x04, 0x06 };
	
	public static byte[] CMD_START_INPUT_PIN_DUKPT_SHOWPAN = { 0x04, 0x07 };
	
	public static byte[] CMD_DISPLAY_ON_TERMI = { 0x07, 0x01 };
	
	public static byte[] CMD_UPDATE_PUBLIC_KEY = { 0x05, 0x01 };
	
	public static byte[] CMD_UPDATE_AID = { 0x05, 0x02 };
	
	/**
	 * Execute, report and read come in threes: 0x0503 to 0x0505 for PBOC, 0x0506 to 0x0508 for
	 * second authorization and 0x050A to 0x050C for electronic cash balance, with 0x0509 ending
	 * PBOC.
	 */
	public static byte[] CMD_EXECUTE_PBOC = { 0x05, 0x03 };
	
	public static byte[] CMD_REPORT_PBOC = { 0x05, 0x04 };
	
	public static byte[] CMD_READ_PBOC_RESULT = { 0x05, 0x05 };
	
	public static byte[] CMD_EXECUTE_PBOC_SECOND_AUTH = { 0x05, 0x06 };
	
	public static byte[] CMD_REPORT_PBOC_SECOND_AUTH = { 0x05, 0x07 };
	
	public static byte[] CMD_READ_PBOC_SECOND_AUTH = { 0x05, 0x08 };
	
	public static byte[] CMD_END_PBOC = { 0x05, 0x09 };
	
	public static byte[] CMD_START_ELECTRONIC_CASH_BALANCE = { 0x05, 0x0a };
	
	public static byte[] CMD_REPORT_ELECTRONIC_CASH_BALANCE = { 0x05, 0x0b };
	
	public static byte[] CMD_READ_ELECTRONIC_CASH_BALANCE = { 0x05, 0x0c };
	
	/**
	 * Keys are byte arrays; the integer each command gets is decided by CommandIdMap.
	 */
	public static Map<byte[],Integer> CMDMap = new CommandIdMap();
	
	/**
	 * 设置打印数据命令
	 */
	public static byte[] CMD_SET_PRINT_DATA = {0x12, 0x01};
	
	/**
	 * 执行打印结果命令
	 */
	public static byte[] CMD_EXCUTE_PRINT_RESULT = {0x12, 0x02};

}
