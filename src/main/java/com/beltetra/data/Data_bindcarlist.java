/*
 * Carries one bound card as twelve public String fields, copied straight from the constructor's
 * arguments in declaration order.
 */
package com.beltetra.data;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape.
 */
public class Data_bindcarlist implements Serializable{
	public String id;//	主键
	public String phone;//手机号
	public String brname;//	卡名称
	public String name;//	实名
	public String validthru;//	有效期
	public String idcard;//	身份证号
	public String cardno;//	卡号
	public String user_id;//	用户id
	/**
	 * Here code holds the card type and type holds settlement support, unlike BankCard's int type.
	 */
	public String code;//	卡类型（0-借记卡，1-贷记卡）
	public String type;//	是否结算支持的卡（1-支持，0-不支持）
	public String identityid;
	public String bindid;

	public Data_bindcarlist(String id, String phone, String brname, String name, String validthru, String idcard, String cardno, String user_id, String code, String type, String identityid, String bindid) {
		this.id = id;
		this.phone = phone;
		this.brname = brname;
		this.name = name;
		this.validthru = validthru;
		this.idcard = idcard;
		this.cardno = cardno;
		this.user_id = user_id;
		this.code = code;
		this.type = type;
		this.identityid = identityid;
		this.bindid = bindid;
	}
}
