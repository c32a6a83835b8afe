package com.dralero.cpmpos;

import com.dralero.exception.MPOSException;

/**
 * 读卡器控制接口
 */
public interface IMPOSController {

	/**
	 * 读卡器当前状态
	 */
	enum CMPOSState {
		IDLE, BUSY
	}

	MPOSVersion getMPOSVerion() throws Exception;

	boolean reset() throws Exception;

	boolean setTime(byte[] time) throws Exception;

	boolean updateAID(int type, byte[] app) throws Exception, MPOSException;

	boolean updateCA(int len, byte[] capk) throws Exception, MPOSException;

	byte[] update_app(byte request_state, byte[] offset, byte[] data) throws Exception;

	byte[] getTime() throws Exception;

	void startInputPIN_DUKPT(byte[] cardNumber, int tmo, int max_len, int min_len) throws Exception;

	boolean endPBOC(int interfacemode) throws Exception, MPOSException;

	boolean checkMac(int algType, int keyIndex, byte[] mac, byte[] data) throws Exception;

	boolean disperseTDKey(byte TDKType, int mkeyIdx, int tdkIdx, int tdkLen, byte[] tdk, byte[] tdk_CHECKVALUE,
			int makIdx, int makLen, byte[] mak, byte[] makCHECKVALUE, int pikIdx, int pikLen, byte[] pik,
			byte[] pikCHECKVALUE) throws Exception;

	boolean disperseTMK(byte mKeyType, int mkeyIdx, byte[] mkey) throws Exception;

	boolean doPrint(byte[] data) throws Exception;

	boolean cache_data(byte data_type, byte[] data_cache) throws Exception;

	byte[] read_data() throws Exception;

	boolean setting_data(byte[] app_data_len, byte[] data_cache) throws Exception;

	boolean clean_cache() throws Exception;

	byte[] query_e_cash(byte timeout_ms) throws Exception;

	CMPOSState getCMPOSState();

	void startPBOC(byte[] pboc_data, byte[] money, byte operator) throws Exception, MPOSException;

	void terminalShow(int line2_meg_headmode, String line2_meg_filename, int line3_meg_headmode,
			String line3_meg_filename, int line4_meg_headmode, String line4_meg_filename, int delay_time)
			throws Exception;

	void startSwipeDUKPT(byte card_mode, byte[] cardno_encryption, int cardno_minlen, int tmo, byte[] input_panel,
			byte[] input_amount, byte[] input_time, int input_pin_time, byte[] discount_panel, int is_inputpin)
			throws Exception;

	void secondPBOC(byte[] second_data) throws Exception, MPOSException;
}
