/*
 * Holds one record shaped like the sample JSON above, with nine fields set by the constructor in
 * declaration order.
 */
package com.beltetra.data;

public class Data_mylist {
	/*
				"create_time":1458896503,
            "money":"1",
            "id":"1",
            "type":"1",
            "status":"1",
            "note":"",
            "actual_money":6,
            "curr_money":589,
            "fee":"1"
	*/

	public long create_time;
	public String money;
	public String id;
	public String type;
	public String status;
	public String note;
	/**
	 * Like create_time, actual_money and curr_money take numeric types because the sample gives
	 * them unquoted, while the quoted values stay Strings.
	 */
	public double actual_money;
	public double curr_money;
	public String fee;

	public Data_mylist(long create_time, String money, String id, String type, String status, String note, double actual_money, double curr_money, String fee) {
		this.create_time = create_time;
		this.money = money;
		this.id = id;
		this.type = type;
		this.status = status;
		this.note = note;
		this.actual_money = actual_money;
		this.curr_money = curr_money;
		this.fee = fee;
	}
}
