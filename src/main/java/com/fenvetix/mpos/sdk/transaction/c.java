package com.fenvetix.mpos.sdk.transaction;

/**
 * 交易回调（对外类型）：交易成功以 b 类型回调
 */
public abstract class c extends TransactionCallback {

	@Override
	public final void onConsumeSuccess(TransactionInfo info) {
		onConsumeSuccess((b) info);
	}

	public void onConsumeSuccess(b trade) {
	}
}
