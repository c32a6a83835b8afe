package cn.brisatix.upay.bean;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * 商户（门店）信息，由验证接口返回。所有字段都由调用方逐个检查是否为空
 */
public class Store implements Serializable {

	private String brisatix_store_id;
	private String brisatix_appid;
	private String brisatix_appkey;
	private String store_name;
	private Boolean is_landscape;
	private String lkl_merchant_name;
	private String lkl_appid;
	private String lkl_appkey;
	private String lkl_mpos_username;
	private String lkl_mpos_password;
	private String lkl_manager_password;

	/**
	 * 缺少的字段保持为null
	 */
	public static Store parseStore(String jsonStr) {
		Store store = new Store();
		try {
			JSONObject json = new JSONObject(jsonStr);
			store.brisatix_store_id = optString(json, "brisatix_store_id");
			store.brisatix_appid = optString(json, "brisatix_appid");
			store.brisatix_appkey = optString(json, "brisatix_appkey");
			store.store_name = optString(json, "store_name");
			if (json.has("is_landscape") && !json.isNull("is_landscape")) {
				store.is_landscape = json.optBoolean("is_landscape", "1".equals(json.optString("is_landscape")));
			}
			store.lkl_merchant_name = optString(json, "lkl_merchant_name");
			store.lkl_appid = optString(json, "lkl_appid");
			store.lkl_appkey = optString(json, "lkl_appkey");
			store.lkl_mpos_username = optString(json, "lkl_mpos_username");
			store.lkl_mpos_password = optString(json, "lkl_mpos_password");
			store.lkl_manager_password = optString(json, "lkl_manager_password");
		} catch (Exception e) {
			Log.e("Store", e.getMessage() + "返回字符串不是标准JSON");
		}
		return store;
	}

	private static String optString(JSONObject json, String key) throws JSONException {
		return json.has(key) && !json.isNull(key) ? json.getString(key) : null;
	}

	public String getBrisatix_store_id() {
		return brisatix_store_id;
	}

	public String getBrisatix_appid() {
		return brisatix_appid;
	}

	public String getBrisatix_appkey() {
		return brisatix_appkey;
	}

	public String getStore_name() {
		return store_name;
	}

	public Boolean getIs_landscape() {
		return is_landscape;
	}

	public void setIs_landscape(boolean is_landscape) {
		this.is_landscape = is_landscape;
	}

	public String getLkl_merchant_name() {
		return lkl_merchant_name;
	}

	public String getLkl_appid() {
		return lkl_appid;
	}

	public String getLkl_appkey() {
		return lkl_appkey;
	}

	public String getLkl_mpos_username() {
		return lkl_mpos_username;
	}

	public String getLkl_mpos_password() {
		return lkl_mpos_password;
	}

	public String getLkl_manager_password() {
		return lkl_manager_password;
	}
}
