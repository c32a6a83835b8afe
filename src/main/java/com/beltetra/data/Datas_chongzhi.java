package com.beltetra.data;

import java.io.Serializable;

/**
 * 充值订单（createorder 返回）。
 */
public class Datas_chongzhi implements Serializable {
	public String order_id;

	public String getOrder_id() {
		return order_id;
	}
}
