package com.beltetra.data;

import java.io.Serializable;

/**
 * 信用借款列表项。
 */
public class Datas_perbor2 implements Serializable {
	public String id;
	public String user_id;
	public String avatar;
	public String exp_date;
	public String quota_use;
	public String user_nicename;
	public String province_id;
	public String city_id;
	public String quota_money;

	public String getId() {
		return id;
	}

	public String getUser_id() {
		return user_id;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getExp_date() {
		return exp_date;
	}

	public String getQuota_use() {
		return quota_use;
	}

	public String getUser_nicename() {
		return user_nicename;
	}

	public String getProvince_id() {
		return province_id;
	}

	public String getCity_id() {
		return city_id;
	}

	public String getQuota_money() {
		return quota_money;
	}
}
