/*
 * Holds one loan record as eighteen public String fields, the same set as Data_zcaiall minus
 * publish, filled once by the constructor.
 */
package com.beltetra.data;

public class Data_myloan {
	public String status;
	public String repay_date;
	public String mark;
	public String type;
	public String creat_date;
	public String id;
	public String services_fee;
	public String interest;
	public String quota_use;
	public String user_id;
	public String quota_money;
	public String exp_date;
	public String friend;
	public String quota_type;
	public String quota_pic;
	public String quota_pic1;
	public String quota_pic2;
	public String flag1;

	/**
	 * Parameter order differs from field order, starting id, user_id, type, interest, quota_money.
	 * Every argument is a String, so a caller that swaps two still compiles and stores values in
	 * the wrong fields.
	 */
	public Data_myloan(String id, String user_id, String type, String interest, String quota_money, String quota_use, String services_fee, String repay_date, String creat_date, String status, String mark, String exp_date, String quota_type, String friend, String quota_pic, String quota_pic1, String quota_pic2,String flag1) {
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
		this.quota_pic = quota_pic;
		this.quota_pic1 = quota_pic1;
		this.quota_pic2 = quota_pic2;
		this.flag1= flag1;
	}

}
