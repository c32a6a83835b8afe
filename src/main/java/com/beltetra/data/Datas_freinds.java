package com.beltetra.data;

import java.io.Serializable;

/**
 * 好友，shouzimu 为名字拼音首字母（排序用）。
 */
public class Datas_freinds implements Serializable {
	public String name;
	public String shouzimu;
	public String user_id;
	public String accid;

	public String getUser_id() {
		return user_id;
	}

	public String getAccid() {
		return accid;
	}

	public String getName() {
		return name;
	}

	public String getShouzimu() {
		return shouzimu;
	}

	public void setShouzimu(String shouzimu) {
		this.shouzimu = shouzimu;
	}

	@Override
	public String toString() {
		return "Datas_freinds{name=" + name + ", shouzimu=" + shouzimu + ", user_id=" + user_id + ", accid=" + accid + "}";
	}
}
