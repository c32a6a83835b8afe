package com.beltetra.data;

/**
 * 用户等级名称（银牌 / 金牌）。
 */
public class Datas_usertypoe {
	public String ssss;
}
