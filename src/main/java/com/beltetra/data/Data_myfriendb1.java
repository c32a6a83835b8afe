/*
 * Same as Data_myfriendb without shouzimu; the constructor stores its four arguments unchanged.
 */
package com.beltetra.data;

public class Data_myfriendb1 {
	public String head;
	public String userid;
	public String name;
	public int type;

	public Data_myfriendb1(String head, String userid, String name, int type) {
		this.head = head;
		this.userid = userid;
		this.name = name;
		this.type = type;
	}


}
