package com.beltetra.data;

import java.io.Serializable;

/**
 * 众筹详情。
 */
public class Datas_chouinfo implements Serializable {
	public int percent;
	public String id;
	public String true_money;
	public String type;
	public String product_name;
	public String product_content;
	public String money;
	public String min;
	public String max;
	public String product_img;
	public String create_time;

	public String getId() {
		return id;
	}

	public int getPercent() {
		return percent;
	}

	public String getTrue_money() {
		return true_money;
	}

	public String getType() {
		return type;
	}

	public String getProduct_name() {
		return product_name;
	}

	public String getProduct_content() {
		return product_content;
	}

	public String getMoney() {
		return money;
	}

	public String getMin() {
		return min;
	}

	public String getMax() {
		return max;
	}

	public String getProduct_img() {
		return product_img;
	}

	public String getCreate_time() {
		return create_time;
	}
}
