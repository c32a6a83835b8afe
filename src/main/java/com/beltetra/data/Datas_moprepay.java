/*
 * Holds eleven public String fields, each with a plain getter and setter that do no checks, so
 * direct field writes and setter calls change the same state. Being Serializable, an instance can
 * be written with Java serialization.
 */
package com.beltetra.data;

import java.io.Serializable;

public class Datas_moprepay implements Serializable {
	/**
	 * Fixing serialVersionUID keeps data written by this class readable after compatible edits
	 * such as adding a field. Changing the number makes earlier serialized instances fail to read
	 * with InvalidClassException.
	 */
	private static final long serialVersionUID = 6044786547794567556L;
	public String kspayorderid;
	public String status;
	public String transtime;
	public String refcode;
	public String chanlrefcode;
	public String orderid;
	public String refmsg;
	public String yzm;
	public String bankorderid;
	public String transdate;
	public String merid;

	/**
	 * The accessors are ordered differently from the fields, starting with transtime, bankorderid
	 * and transdate; each only reads or writes its own field.
	 */
	public String getTranstime() {
		return transtime;
	}
	public void setTranstime(String transtime) {
		this.transtime = transtime;
	}
	public String getBankorderid() {
		return bankorderid;
	}
	public void setBankorderid(String bankorderid) {
		this.bankorderid = bankorderid;
	}
	public String getTransdate() {
		return transdate;
	}
	public void setTransdate(String transdate) {
		this.transdate = transdate;
	}
	public String getKspayorderid() {
		return kspayorderid;
	}
	public void setKspayorderid(String kspayorderid) {
		this.kspayorderid = kspayorderid;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getRefcode() {
		return refcode;
	}
	public void setRefcode(String refcode) {
		this.refcode = refcode;
	}
	public String getChanlrefcode() {
		return chanlrefcode;
	}
	public void setChanlrefcode(String chanlrefcode) {
		this.chanlrefcode = chanlrefcode;
	}
	public String getOrderid() {
		return orderid;
	}
	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}
	public String getRefmsg() {
		return refmsg;
	}
	public void setRefmsg(String refmsg) {
		this.refmsg = refmsg;
	}
	public String getYzm() {
		return yzm;
	}
	public void setYzm(String yzm) {
		this.yzm = yzm;
	}
	public String getMerid() {
		return merid;
	}
	public void setMerid(String merid) {
		this.merid = merid;
	}
}
