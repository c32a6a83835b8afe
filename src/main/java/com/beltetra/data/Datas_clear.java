/*
 * Holds four Strings, info, buyerpayamount, paytime and isclear, as public fields with matching
 * getters and setters, so direct field access and the accessors change the same state.
 */
package com.beltetra.data;

import java.io.Serializable;

public class Datas_clear implements Serializable{

	/**
	 * A fixed serialVersionUID keeps the serialized form readable after compatible field changes.
	 */
	private static final long serialVersionUID = -8136813219774702857L;

	public String info;
	public String buyerpayamount;
	public String paytime;
	public String isclear;
	public String getInfo() {
		return info;
	}
	public void setInfo(String info) {
		this.info = info;
	}
	public String getBuyerpayamount() {
		return buyerpayamount;
	}
	public void setBuyerpayamount(String buyerpayamount) {
		this.buyerpayamount = buyerpayamount;
	}
	public String getPaytime() {
		return paytime;
	}
	public void setPaytime(String paytime) {
		this.paytime = paytime;
	}
	public String getIsclear() {
		return isclear;
	}
	public void setIsclear(String isclear) {
		this.isclear = isclear;
	}
}
