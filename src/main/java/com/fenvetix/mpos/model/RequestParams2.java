/*
 * Holds one terminal request's parameters as public mutable fields, with no behaviour of its own.
 * Most strings start empty. page, pagecount, the dates, querytype, trade_eigenvalue, oprcode,
 * carddateout and stdstldate start as null, and both version fields start at "0000".
 */
package com.fenvetix.mpos.model;

import com.fenvetix.mpos.sdk.transaction.TransactionInfo;

public class RequestParams2 {

	public String page;
	public String pagecount;
	public String fromdate;
	public String todate;
	public String querytype;
	public String stdcardseq = "";

	public String termksn = "";
	public String signValue = "";
	public String trade_eigenvalue;
	public String factory_code = "CT";
	public String model_name = "01";
	public String software_version = "";
	public String outletsname = "";
	public String outletsphone = "";
	public String outletsaddress = "";
	public String curBtName = "";// 当前绑定的蓝牙

	public String phone = "";
	public String oldpwd = ""; // 修改密码用的原密码
	public String newpwd = ""; // 修改密码用的新密码

	public String paramversion = "0000"; // 参数版本号
	public String keyversion = "0000"; // 密钥版本号
	public String pin = "";
	public String track = "";
	public String oprcode; // 操作员

	public String stdposentc = "";
	public String stdtrnsamt = ""; // 交易金额
	public String orderid = ""; // 订单号

	public String managerpwd = ""; // 管理员密码
	public String carddateout;
	public String latitude = ""; // 纬度
	/**
	 * ad_message and fallback are set to null explicitly, unlike the empty-string defaults around
	 * them, so code reading them must tell unset from empty.
	 */
	public String ad_message = null;
	public String fallback = null; // 是否降级

	public String longitude = ""; // 经度
	public String stdstldate;
	public String arpc = "";
	public String req_icdata = "";
	public String tradeValue = "";
	/**
	 * A TransactionInfo is created with every instance, so callers can assign trade.batchno or
	 * trade.billno without a null check.
	 */
	public TransactionInfo trade = new TransactionInfo();

}
