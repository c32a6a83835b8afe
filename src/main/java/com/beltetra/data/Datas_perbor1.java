package com.beltetra.data;

import java.io.Serializable;

/**
 * 个人借款列表项。
 */
public class Datas_perbor1 implements Serializable {
	public String avatar;
	public String id;
	public String interest;
	public String user_nicename;
	public String quota_money;
	public String creat_date;
	public String exp_date;
	public String province_id;
	public String city_id;

	public String getId() {
		return id;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getInterest() {
		return interest;
	}

	public String getUser_nicename() {
		return user_nicename;
	}

	public String getQuota_money() {
		return quota_money;
	}

	public String getCreat_date() {
		return creat_date;
	}

	public String getExp_date() {
		return exp_date;
	}

	public String getProvince_id() {
		return province_id;
	}

	public String getCity_id() {
		return city_id;
	}
}
