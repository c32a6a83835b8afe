/*
 * Holds one record as sixteen public String fields, the same as Data_creditbo without quota_pic,
 * quota_pic1 and quota_pic2.
 */
package com.beltetra.data;

public class Data_personbo {
	public String user_nicename;
	public String status;
	public String repay_date;
	public String mark;
	public String type;
	public String creat_date;
	public String id;
	public String services_fee;
	/**
	 * Amounts such as interest, services_fee and quota_money stay Strings and need parsing for any
	 * arithmetic.
	 */
	public String interest;
	public String quota_use;
	public String user_id;
	public String quota_money;
	public String exp_date;
	public String friend;
	public String quota_type;
	public String avatar;

	/**
	 * Parameters follow the field declaration order, which differs from Data_myloan's constructor,
	 * so argument lists cannot be reused by position between the two.
	 */
	public Data_personbo(String user_nicename, String status, String repay_date, String mark, String type, String creat_date, String id, String services_fee, String interest, String quota_use, String user_id, String quota_money, String exp_date, String friend, String quota_type, String avatar) {
		this.user_nicename = user_nicename;
		this.status = status;
		this.repay_date = repay_date;
		this.mark = mark;
		this.type = type;
		this.creat_date = creat_date;
		this.id = id;
		this.services_fee = services_fee;
		this.interest = interest;
		this.quota_use = quota_use;
		this.user_id = user_id;
		this.quota_money = quota_money;
		this.exp_date = exp_date;
		this.friend = friend;
		this.quota_type = quota_type;
		this.avatar = avatar;
	}
}
