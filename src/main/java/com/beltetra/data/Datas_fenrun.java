package com.beltetra.data;

import java.io.Serializable;

/**
 * 分润记录，create_time 为秒级时间戳。
 */
public class Datas_fenrun implements Serializable {
	public String id;
	public String user_nicename;
	public String note;
	public String money;
	public String create_time;

	public String getUser_nicename() {
		return user_nicename;
	}

	public String getNote() {
		return note;
	}

	public String getMoney() {
		return money;
	}

	public String getCreate_time() {
		return create_time;
	}
}
