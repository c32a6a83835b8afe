/*
 * Holds one product record as seven public String fields, most of them sharing names with keys in
 * the sample above.
 */
package com.beltetra.data;

public class Data_zhcailidingqi {
	/*
	"money":"789","id":1,"create_time":1463105132,"exp_money":"76.20791","status":4,"day":6,"endtime":1462932397,"description":"这是理财详情","intercal_money":"76.20791","effectcount":484.567878546,"incal_fee":"0","settle_start":0,"settle_rule":0,"interest":"11","interest_mode":"11","product_name":"双盈宝","is_continue":1
	 */
	public String id;
	public String interest;
	public String date;
	public String money;
	public String product_name;
	public String status;
	public String exp_money;

	/**
	 * Parameters run money, id, date, exp_money, status, interest, product_name, not the field
	 * order; all are Strings, so misordered arguments still compile.
	 */
	public Data_zhcailidingqi(String money, String id, String date, String exp_money, String status, String interest, String product_name) {
		this.id = id;
		this.interest = interest;
		this.date = date;
		this.money = money;
		this.product_name = product_name;
		this.status = status;
		this.exp_money = exp_money;
	}
}
