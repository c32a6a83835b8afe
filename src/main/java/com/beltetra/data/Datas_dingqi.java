package com.beltetra.data;

import java.io.Serializable;

/**
 * 定期理财产品详情，数值字段为数字字符串。
 */
public class Datas_dingqi implements Serializable {
	public String product_name;
	public String product_title;
	public String date;
	public String min_money;
	public String interest;
	public String mybuy;
	public String exp_money;
	public String jiexi;
	public String money;
	public String qixi;

	public String getProduct_name() {
		return product_name;
	}

	public String getProduct_title() {
		return product_title;
	}

	public String getDate() {
		return date;
	}

	public String getMin_money() {
		return min_money;
	}

	public String getInterest() {
		return interest;
	}

	public String getMybuy() {
		return mybuy;
	}

	public String getExp_money() {
		return exp_money;
	}

	public String getJiexi() {
		return jiexi;
	}

	public String getMoney() {
		return money;
	}

	public String getQixi() {
		return qixi;
	}
}
