package com.beltetra.data;

import java.io.Serializable;

/**
 * 附近的人。
 */
public class Data_nearbyperson implements Serializable {
	public String user_id;
	public String name;

	public String getUser_id() {
		return user_id;
	}

	public String getName() {
		return name;
	}
}
