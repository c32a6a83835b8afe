package com.beltetra.data;

/**
 * 发起众筹时填写的回报档位：图片（本地路径）、名称、金额。
 */
public class Data_child {
	public String img;
	public String name;
	public String money;

	public Data_child(String img, String name, String money) {
		this.img = img;
		this.name = name;
		this.money = money;
	}
}
