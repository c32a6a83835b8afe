package com.fenvetix.mpos.sdk.transaction;

/**
 * 交易信息，每笔交易开始时 reset
 */
public class TransactionInfo extends b {

	/**
	 * 清空上一笔的交易结果；终端号和币种保留
	 */
	public void reset() {
		merchantName = null;
		institution = null;
		billno = null;
		cardbank = null;
		trantype = null;
		transTime = null;
		stdauthid = null;
		batchno = null;
		serchno = null;
		stdtrnsamt = null;
		stdpriacc = null;
		orderid = null;
		syspreferno = null;
		carddateout = null;
	}
}
