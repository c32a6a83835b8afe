package com.beltetra.data;

import java.io.Serializable;

/**
 * 我的消息，is_read 为 "2" 时已读。
 */
public class Datas_myinfo implements Serializable {
	public String is_read;
	public String id;
	public String title;
	public String type_info;
	public String content;
	public String addtime;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getType_info() {
		return type_info;
	}

	public String getContent() {
		return content;
	}

	public String getAddtime() {
		return addtime;
	}

	public void setIs_read(String is_read) {
		this.is_read = is_read;
	}
}
