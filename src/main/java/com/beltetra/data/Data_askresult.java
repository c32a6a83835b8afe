package com.beltetra.data;

import java.io.Serializable;

/**
 * 好友申请结果。
 */
public class Data_askresult implements Serializable {
	public String user_id;
	public String name;

	public String getUser_id() {
		return user_id;
	}

	public String getName() {
		return name;
	}
}
