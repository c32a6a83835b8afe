package com.beltetra.data;

import java.io.Serializable;

/**
 * 众筹发货信息。
 */
public class Datas_fahuo implements Serializable {
	public String product_name;
	public String product_img;
	public String transport_name;
	public String transport_code;
	public String money;
	public String status;
	public String createtime;
	public String name;

	public String getProduct_name() {
		return product_name;
	}

	public String getProduct_img() {
		return product_img;
	}

	public String getTransport_name() {
		return transport_name;
	}

	public String getTransport_code() {
		return transport_code;
	}

	public String getMoney() {
		return money;
	}

	public String getStatus() {
		return status;
	}

	public String getCreatetime() {
		return createtime;
	}

	public String getName() {
		return name;
	}
}
