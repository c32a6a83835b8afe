package com.beltetra.data;

import java.io.Serializable;

/**
 * 已绑定的银行卡（getBankList 返回），type 为 "0" 时是信用卡，code 为 CVV。
 */
public class Datas_bankedcard implements Serializable {
	public String id;
	public String user_id;
	public String brname;
	public String cardno;
	public String code;
	public String idcard;
	public String name;
	public String phone;
	public String type;
	public String validthru;

	public String getBrname() {
		return brname;
	}

	public String getCardno() {
		return cardno;
	}

	public String getCode() {
		return code;
	}

	public String getIdcard() {
		return idcard;
	}

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}

	public String getType() {
		return type;
	}

	public String getValidthru() {
		return validthru;
	}

	@Override
	public String toString() {
		return "Datas_bankedcard{id=" + id + ", user_id=" + user_id + ", brname=" + brname + ", cardno=" + mask(cardno) + ", code=" + (code == null ? null : "***") + ", idcard=" + mask(idcard) + ", name=" + name + ", phone=" + phone + ", type=" + type + ", validthru=" + validthru + "}";
	}

	private static String mask(String s) {
		if (s == null) {
			return null;
		}
		return s.length() <= 4 ? "****" : "****" + s.substring(s.length() - 4);
	}
}
