/*
 * Holds one record as six public String fields named after the sample's keys and set in
 * declaration order. The sample gives createdate, userid, id and count unquoted, yet they are kept
 * as text.
 */
package com.beltetra.data;

public class Data_zhcaipeople {
	/*
	"createdate":1463105218,"money":"89","userid":1,"id":1,"phone":"13800000000","count":484
	*/
	public String createdate;
	public String money;
	public String userid;
	public String id;
	public String phone;
	public String count;

	public Data_zhcaipeople(String createdate, String money, String userid, String id, String phone, String count) {
		this.createdate = createdate;
		this.money = money;
		this.userid = userid;
		this.id = id;
		this.phone = phone;
		this.count = count;
	}
}
