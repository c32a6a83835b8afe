package com.beltetra.data;

import java.io.Serializable;

/**
 * 我的下级用户。
 */
public class Datas_xia implements Serializable {
	public String user_nicename;
	public String user_login;
	public String vipdescribe;
	public String userNoStateName;

	public String getUser_nicename() {
		return user_nicename;
	}

	public String getUser_login() {
		return user_login;
	}

	public String getVipdescribe() {
		return vipdescribe;
	}

	public String getUserNoStateName() {
		return userNoStateName;
	}
}
