package com.beltetra.data;

import java.io.Serializable;

/**
 * 我支持的众筹：type 1 产品 2 股权 3 慈善，status 1~4。
 */
public class Datas_myzhongc implements Serializable {
	public String id;
	public String type;
	public String product_img;
	public String product_name;
	public String money;
	public String status;
	public String true_money;

	public String getId() {
		return id;
	}

	public String getType() {
		return type;
	}

	public String getProduct_img() {
		return product_img;
	}

	public String getProduct_name() {
		return product_name;
	}

	public String getMoney() {
		return money;
	}

	public String getStatus() {
		return status;
	}

	public String getTrue_money() {
		return true_money;
	}
}
