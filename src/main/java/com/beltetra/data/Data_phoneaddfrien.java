/*
 * Mirrors Data_myfriendb field for field, with head, userid, name and shouzimu as Strings and an
 * int type set by the constructor.
 */
package com.beltetra.data;

public class Data_phoneaddfrien {
	public String head;
	public String userid;
	public String name;
	public int type;
	public String shouzimu;

	public Data_phoneaddfrien(String head, String userid, String name, int type, String shouzimu) {
		this.head = head;
		this.userid = userid;
		this.name = name;
		this.type = type;
		this.shouzimu = shouzimu;
	}
}
