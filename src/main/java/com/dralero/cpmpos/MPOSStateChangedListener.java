package com.dralero.cpmpos;

/**
 * 读卡器事件
 */
public interface MPOSStateChangedListener {

	/**
	 * 固件更新进度（0-100）及是否成功
	 */
	void onUpdateResult(int progress, boolean success);

	/**
	 * 输密：0 完成，2 取消
	 */
	void onPinEnterDetected(int type);

	/**
	 * 超时：1 刷卡，2 输密
	 */
	void onTimeout(int index);

	void onInputPinCompleted(byte[] encryptedPin);

	/**
	 * 刷卡：0 磁条卡，1 IC卡，3 降级，4 取消
	 */
	void onCardSwipeDetected(int type);

	void onStartPbocReslut(byte[] tlv, String transMode, byte[] cusMac);

	/**
	 * 7 为读IC卡失败
	 */
	void onPbocDetected(int type);

	void onSwipeCompletedWithAll(String ksn, String randomNo, String pan, String expireDate, byte[] trackData,
			byte[] data, byte[] pinKsn);

	void onSecondPbocReslut(byte[] tlv);
}
