package com.beltetra.data;

/**
 * Payment option. id holds the method key and title holds the label.
 */
public class Datas_paytype {
	public String title;
	//支付方式（alipay 支付宝支付，unionpay 银联支付）
	public String id;

}
