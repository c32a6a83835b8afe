package com.fenvetix.mpos.sdk.util;

import com.fenvetix.mpos.model.RequestParams2;

/**
 * SDK全局状态：登录用户、当前交易参数、最近一次返回码、IC卡数据
 */
public class AppState {

	public static String errorCode = "";
	public static String errorMsg = "";
	public static String version = "V01.00";
	public static String source = "android";
	public static String imei = "";
	public static String appscreenflag = "0";
	public static String hardVersion = "";

	/**
	 * 1：免认证模式；2：会话超时需重新认证
	 */
	public static int appType = 2;

	/**
	 * 终端交易流水号，8位循环
	 */
	public static int transTermCurrent = 0;

	// IC卡数据，打印签购单用
	public static String Aid = "";
	public static String Tvr = "";
	public static String Arqc = "";
	public static String Atc = "";
	public static String Tsi = "";

	public static User user = new User();

	public static RequestParams2 param = new RequestParams2();

	/**
	 * 登录用户
	 */
	public static class User {
		public String sessid = "";
		public String userid = "";
		public String merchantid = "";
		public String merchantname = "";

		public void reset() {
			sessid = "";
			userid = "";
			merchantid = "";
			merchantname = "";
		}
	}
}
