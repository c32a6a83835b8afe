package com.beltetra.data;

import java.io.Serializable;

/**
 * 银行卡信息（queryCardInfo 返回），isvalid 为 "0" 时卡无效。
 */
public class Datas_cardinfo implements Serializable {
	public String isvalid;
	public String bankname;
	public String cardtype;

	public String getIsvalid() {
		return isvalid;
	}

	public String getBankname() {
		return bankname;
	}

	public String getCardtype() {
		return cardtype;
	}
}
