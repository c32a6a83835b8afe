/*
 * Holds one friend entry: head, userid, name and shouzimu as Strings plus an int type, stored
 * exactly as the constructor receives them.
 */
package com.beltetra.data;

public class Data_myfriendb {
	public String head;
	public String userid;
	public String name;
	public int type;
	public String shouzimu;

	public Data_myfriendb(String head, String userid, String name, int type, String shouzimu) {
		this.head = head;
		this.userid = userid;
		this.name = name;
		this.type = type;
		this.shouzimu = shouzimu;
	}
}
