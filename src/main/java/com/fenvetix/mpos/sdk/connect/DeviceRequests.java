package com.fenvetix.mpos.sdk.connect;

import com.fenvetix.mpos.exception.BusinessException;
import com.fenvetix.mpos.sdk.util.AppState;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 终端（读卡器）相关请求：绑定状态、激活、激活确认、解绑
 */
public class DeviceRequests {

	public static final String DEVICE_ACTIVE_URL = "https://mpos.pay.example:9901/mposfrontsys/terminal/isDeviceActive.json";
	public static final String DEVICE_ACTIVE_TID = "D00001";

	public static final String ACTIVATE_URL = "https://mpos.pay.example:9901/mposfrontsys/terminal/activate.json";
	public static final String ACTIVATE_TID = "D00002";

	public static final String ACTIVATE_CONFIRM_URL = "https://mpos.pay.example:9901/mposfrontsys/terminal/activateConfirm.json";
	public static final String ACTIVATE_CONFIRM_TID = "D00003";

	public static final String DEACTIVATE_URL = "https://mpos.pay.example:9901/mposfrontsys/terminal/deactivate.json";
	public static final String DEACTIVATE_TID = "D00004";

	/**
	 * 终端序列号、商户、位置和固件信息，每个终端请求都带
	 */
	private static List<NameValuePair> deviceParams(String requestCode) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("requestcode", requestCode));
		params.add(new BasicNameValuePair("userid", AppState.user.userid));
		params.add(new BasicNameValuePair("termksn", AppState.param.termksn));
		params.add(new BasicNameValuePair("merchantid", AppState.user.merchantid));
		params.add(new BasicNameValuePair("latitude", AppState.param.latitude));
		params.add(new BasicNameValuePair("longitude", AppState.param.longitude));
		params.add(new BasicNameValuePair("factory_code", AppState.param.factory_code));
		params.add(new BasicNameValuePair("model_name", AppState.param.model_name));
		params.add(new BasicNameValuePair("software_version", AppState.param.software_version));
		params.add(new BasicNameValuePair("hardware_version", AppState.hardVersion));
		return params;
	}

	/**
	 * 终端绑定状态：bindstatus "1" 已绑定，"0" 未绑定，其它为待激活
	 */
	public static JSONObject isDeviceActive() throws ClientProtocolException, IOException, JSONException, BusinessException {
		JSONObject obj = HttpUtil.postRequest(DEVICE_ACTIVE_URL, deviceParams(DEVICE_ACTIVE_TID), DEVICE_ACTIVE_TID, false);
		if (obj == null) {
			throw new JSONException("no data");
		}
		return obj;
	}

	/**
	 * 激活申请，返回数据交给 onActiveResult
	 */
	public static JSONObject activateInteract(String merchantName, String branchName, String mobile)
			throws ClientProtocolException, IOException, JSONException, BusinessException {
		List<NameValuePair> params = deviceParams(ACTIVATE_TID);
		params.add(new BasicNameValuePair("merchantname", merchantName));
		params.add(new BasicNameValuePair("branchname", branchName));
		params.add(new BasicNameValuePair("contractmobile", mobile));
		JSONObject obj = HttpUtil.postRequest(ACTIVATE_URL, params, ACTIVATE_TID, false);
		return obj == null ? new JSONObject() : obj;
	}

	public static void activateConfirmInteract() throws ClientProtocolException, IOException, JSONException, BusinessException {
		HttpUtil.postRequest(ACTIVATE_CONFIRM_URL, deviceParams(ACTIVATE_CONFIRM_TID), ACTIVATE_CONFIRM_TID, false);
	}

	public static void deactivateInteract(String merchantName, String branchName, String mobile)
			throws ClientProtocolException, IOException, JSONException, BusinessException {
		List<NameValuePair> params = deviceParams(DEACTIVATE_TID);
		params.add(new BasicNameValuePair("merchantname", merchantName));
		params.add(new BasicNameValuePair("branchname", branchName));
		params.add(new BasicNameValuePair("contractmobile", mobile));
		HttpUtil.postRequest(DEACTIVATE_URL, params, DEACTIVATE_TID, false);
	}
}
