package com.fenvetix.mpos.sdk.transaction;

import com.dralero.mpos.bluetooth.f;

import java.util.Map;

/**
 * 交易回调。方法在SDK的工作线程中调用
 */
public abstract class TransactionCallback {

	/**
	 * 状态变化，取值见 TransactionManager.STATE_*
	 */
	public void stateChange(int state) {
	}

	/**
	 * 错误，错误码见 TransactionManager.ERROR_*，或服务器返回码
	 */
	public void onError(String errorCode, String errorMsg) {
	}

	public void onConsumeSuccess(TransactionInfo info) {
	}

	public void onBalanceInquirySuccess(String account, String balance, String time, String expiry) {
	}

	/**
	 * 激活申请已受理，需调用 terminalActivateConfirm 确认
	 */
	public void onActiveResult(Map<String, String> result) {
	}

	public void onDeviceDiscovered(f device) {
	}
}
