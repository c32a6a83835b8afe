package com.dralero.cpmpos;

import com.dralero.mpos.util.LogUtil;

/**
 * 只记日志的读卡器事件监听
 */
public class DefaultMPOSStateChangedListener implements MPOSStateChangedListener {
	private static final String TAG = "MPOSListener";

	@Override
	public void onUpdateResult(int progress, boolean success) {
		LogUtil.d(TAG, "onUpdateResult " + progress + " " + success);
	}

	@Override
	public void onPinEnterDetected(int type) {
		LogUtil.d(TAG, "onPinEnterDetected " + type);
	}

	@Override
	public void onTimeout(int index) {
		LogUtil.d(TAG, "onTimeout " + index);
	}

	@Override
	public void onInputPinCompleted(byte[] encryptedPin) {
		LogUtil.d(TAG, "onInputPinCompleted");
	}

	@Override
	public void onCardSwipeDetected(int type) {
		LogUtil.d(TAG, "onCardSwipeDetected " + type);
	}

	@Override
	public void onStartPbocReslut(byte[] tlv, String transMode, byte[] cusMac) {
		LogUtil.d(TAG, "onStartPbocReslut " + transMode);
	}

	@Override
	public void onPbocDetected(int type) {
		LogUtil.d(TAG, "onPbocDetected " + type);
	}

	@Override
	public void onSwipeCompletedWithAll(String ksn, String randomNo, String pan, String expireDate, byte[] trackData,
			byte[] data, byte[] pinKsn) {
		LogUtil.d(TAG, "onSwipeCompletedWithAll");
	}

	@Override
	public void onSecondPbocReslut(byte[] tlv) {
		LogUtil.d(TAG, "onSecondPbocReslut");
	}
}
