package com.fenvetix.mpos.sdk.transaction;

import java.io.Serializable;

/**
 * 交易信息，每笔交易开始时 reset
 */
public class TransactionInfo implements Serializable {

	public String merchantName; // 商户名称
	public String termSn; // 终端号
	public String institution; // 收单机构
	public String billno; // 凭证号
	public String cardbank; // 发卡行
	public String trantype; // 交易类型
	public String transTime; // 交易时间
	public String stdauthid; // 授权码
	public String batchno; // 批次号
	public String serchno; // 参考号
	public String stdtrnsamt; // 交易金额，单位元
	public String stdpriacc; // 卡号
	public String orderid; // 订单号
	public String syspreferno; // 系统参考号
	public String carddateout; // 卡有效期
	public String stdtrnscur = "156"; // 币种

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
