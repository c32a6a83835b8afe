package com.beltetra.data;

import java.io.Serializable;

/**
 * 无卡支付预下单返回。
 */
public class Datas_yeeprepay implements Serializable {
	public String requestid;
}
