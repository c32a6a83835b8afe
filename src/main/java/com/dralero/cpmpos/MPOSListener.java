package com.dralero.cpmpos;

/**
 * 读卡器事件的完整监听
 */
public interface MPOSListener extends MPOSStateChangedListener {

	void onDisconnectMPOS();

	void onAllRecordData(byte[] data);

	void onPackReslut(byte[] data);

	void onPinInputCompleted(byte[] pinBlock, String ksn, int length);

	void onSecondPbocDetected(int type);

	void onTradeStart(byte[] data);

	void onUnPackReslut(byte[] tlvData);

	void onWaitingForCardSwipe();

	void onWaitingForPinEnter();
}
