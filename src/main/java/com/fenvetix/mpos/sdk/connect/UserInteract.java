/*
 * Builds the user-account requests (login, logout, register, password change and reset) as form
 * pairs and sends each through HttpUtil.postRequest. Every request pairs a request code with its
 * URL, and the same code is sent as "requestcode" and passed as postRequest's requestCode. Login
 * and register return data from the reply; the others only signal failure by throwing.
 */
package com.fenvetix.mpos.sdk.connect;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import com.fenvetix.mpos.exception.BusinessException;
import com.fenvetix.mpos.sdk.util.AppState;

public class UserInteract {

	/**
	 * None of these codes contains "T", so postRequest sends a UUID as temcurrent for every
	 * account request instead of advancing the terminal sequence.
	 */
	public static final String LOGIN_TID = "U00002";
	/**
	 * 登陆
	 */
	public static final String LOGIN_URL = "https://mpos.example:9901/mposfrontsys/user/login.json";
	/**
	 * 注销
	 */
	public static final String LOGOUT_URL = "https://mpos.example:9901/mposfrontsys/user/logout.json";
	public static final String LOGOUT_TID = "U00005";
	

	public static final String PWD_CHANGE_TID = "U00003";
	/**
	 * 密码修改
	 */
	public static final String PWD_CHANGE_URL = "https://mpos.example:9901/mposfrontsys/user/changepwd.json";

	public static final String REGIST_TID = "U00001";
	/**
	 * 注册
	 */
	public static final String REGIST_URL = "https://mpos.example:9901/mposfrontsys/user/register.json";
	
	public static final String PWD_RESET_TID = "U00004";
	public static final String PWD_RESET_URL = "https://mpos.example:9901/mposfrontsys/user/resetpwd.json";
	
	

	/**
	 * Returns the reply's data object, which is null when a successful reply carries no data.
	 */
	public static JSONObject LoginInteract(String appid, String appkey, String usrNm, String pwd)
			throws ClientProtocolException, IOException, JSONException, BusinessException {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("requestcode", LOGIN_TID));
		nameValuePairs.add(new BasicNameValuePair("appid", appid));
		nameValuePairs.add(new BasicNameValuePair("appkey", appkey));
		nameValuePairs.add(new BasicNameValuePair("loginname", usrNm));
		nameValuePairs.add(new BasicNameValuePair("password", pwd));
		nameValuePairs.add(new BasicNameValuePair("appscreenflag", AppState.appscreenflag));
		return HttpUtil.postRequest(LOGIN_URL, nameValuePairs, LOGIN_TID, false);
	}

	/**
	 * Reads AppState.user.userid, so a user must be set first, normally after login. The reply
	 * data is discarded, and only a thrown exception signals failure.
	 */
	public static void changePwdInteract(String oldpwd, String newpwd) throws ClientProtocolException,
			IOException, JSONException, BusinessException {

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("requestcode", PWD_CHANGE_TID));
		nameValuePairs.add(new BasicNameValuePair("userid", AppState.user.userid));
		nameValuePairs.add(new BasicNameValuePair("oldpassword", oldpwd));
		nameValuePairs.add(new BasicNameValuePair("newpassword", newpwd));
		HttpUtil.postRequest(PWD_CHANGE_URL, nameValuePairs, PWD_CHANGE_TID, false);

	}

	/**
	 * Returns "0" when the key is absent or its value is empty. For example, {"amt":""} gives "0",
	 * {"amt":"12"} gives "12", and {} gives "0".
	 */
	public static String formate(String key, JSONObject temp) throws JSONException {
		String value = "0";
		if (temp.has(key)) {

			value = temp.getString(key);
			if (value.isEmpty() || value == null) {
				value = "0";
			}
		}
		return value;
	}

	/**
	 * Needs AppState.user to be set, since both this method and postRequest read its fields.
	 */
	public static void logoutInteract() throws ClientProtocolException, IOException,
			JSONException, BusinessException {

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("userid", AppState.user.userid));
		nameValuePairs.add(new BasicNameValuePair("requestcode", LOGOUT_TID));
		HttpUtil.postRequest(LOGOUT_URL, nameValuePairs, LOGOUT_TID, false);

	}

	public static void pwdReset(String appid, String appkey,String username, String email, String mobilenum) throws ClientProtocolException,
			IOException, JSONException, BusinessException{
		
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("requestcode", PWD_RESET_TID));
		nameValuePairs.add(new BasicNameValuePair("appid", appid));
		nameValuePairs.add(new BasicNameValuePair("appkey", appkey));
		nameValuePairs.add(new BasicNameValuePair("loginname", username));
		nameValuePairs.add(new BasicNameValuePair("mobilenum", mobilenum));
		nameValuePairs.add(new BasicNameValuePair("email", email));
		HttpUtil.postRequest(PWD_RESET_URL, nameValuePairs, PWD_RESET_TID, false);
	}
	
	
	/**
	 * Returns the loginname from the reply's data. getString throws JSONException if the data
	 * lacks that key.
	 */
	public static String registInteract(String appid, String appkey, String usrNm, String pwd,String mobile, String id, String email, String address) throws ClientProtocolException,
			IOException, JSONException, BusinessException {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("requestcode", REGIST_TID));
		nameValuePairs.add(new BasicNameValuePair("appid", appid));
		nameValuePairs.add(new BasicNameValuePair("appkey", appkey));
		nameValuePairs.add(new BasicNameValuePair("loginname", usrNm));
		nameValuePairs.add(new BasicNameValuePair("password", pwd));
		nameValuePairs.add(new BasicNameValuePair("mobilenum", mobile));
		nameValuePairs.add(new BasicNameValuePair("idcardinum", id));
		nameValuePairs.add(new BasicNameValuePair("email", email));
		nameValuePairs.add(new BasicNameValuePair("address", address));
		JSONObject result = HttpUtil.postRequest(REGIST_URL, nameValuePairs, REGIST_TID, false);

		return result.getString("loginname");

	}

}
