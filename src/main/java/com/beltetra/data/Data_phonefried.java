/*
 * Holds a contact's name, number, shouzimu and a String status, where the comment gives "0" as
 * unregistered and "1" as registered.
 */
package com.beltetra.data;

public class Data_phonefried {
	public String contactName;
	public String phoneNumber;
	//0未注册1已注册
	public String status;
	public String shouzimu;

	public Data_phonefried(String contactName, String phoneNumber, String status,String shouzimu) {
		this.contactName = contactName;
		this.phoneNumber = phoneNumber;
		this.status = status;
		this.shouzimu =shouzimu;
	}

}
