/*
 * Holds one address entry as eight public String fields, which the constructor sets from
 * parameters given in the same order as the fields are declared.
 */
package com.beltetra.data;

public class Data_address {
	public String createtime;
	public String id;
	public String is_defalut;
	public String phone;
	public String address;
	public String name;
	public String userid;
	public String code;

	public Data_address(String createtime, String id, String is_defalut, String phone, String address, String name, String userid, String code) {
		this.createtime = createtime;
		this.id = id;
		this.is_defalut = is_defalut;
		this.phone = phone;
		this.address = address;
		this.name = name;
		this.userid = userid;
		this.code = code;
	}
}
