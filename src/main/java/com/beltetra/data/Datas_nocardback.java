package com.beltetra.data;

import java.io.Serializable;

/**
 * 无卡支付所用的银行卡信息，作为 extra "cardlist" 传递。
 */
public class Datas_nocardback implements Serializable {
	public String id;
	public String cardno;
	public String name;
	public String sfz;
	public String phone;
	public String bank;
	public String cvv;
	public String validthru;
	public String cardtype;
	public float money;

	public String getId() {
		return id;
	}

	public String getCardno() {
		return cardno;
	}

	public String getName() {
		return name;
	}

	public String getSfz() {
		return sfz;
	}

	public String getPhone() {
		return phone;
	}

	public String getBank() {
		return bank;
	}

	public String getCvv() {
		return cvv;
	}

	public String getValidthru() {
		return validthru;
	}

	public String getCardtype() {
		return cardtype;
	}

	public float getMoney() {
		return money;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setCardno(String cardno) {
		this.cardno = cardno;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSfz(String sfz) {
		this.sfz = sfz;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setBank(String bank) {
		this.bank = bank;
	}

	public void setCvv(String cvv) {
		this.cvv = cvv;
	}

	public void setValidthru(String validthru) {
		this.validthru = validthru;
	}

	public void setCardtype(String cardtype) {
		this.cardtype = cardtype;
	}

	public void setMoney(float money) {
		this.money = money;
	}
}
