/*
 * Turns a JSON order reply into an OrderResult through the static parse method. parse first reads
 * the common order keys, then fills the remark and QR code fields from the WEIXIN-specific or
 * ALIPAY-specific parts, chosen by pay_way. For ALIPAY it passes order_pay_detail through the
 * OrderPayDetail, Response and Alipay parsers in turn and stops at the first null. A JSONException
 * is logged, and the partly filled object is still returned, so parse never returns null.
 */
package cn.brisatix.upay.bean;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderResult {

	private String order_sn;
	private String operator;
	private String brisatix_store_id;
	private String order_pay_detail;
	private String order_detail;
	private String remark;
	private int status;
	/**
	 * Boxed, so it stays null when parsing stops before total_fee is read, while status defaults
	 * to 0.
	 */
	private Long total_fee;
	private String pay_way;
	private String ctime;
	private String small_pic_url;
	private String big_pic_url;
	private String qr_code;
	private String store_owner_order_sn;

	/**
	 * 返回的json 解析
	 * @param jsonStr json串
	 */
	public static OrderResult parse(String jsonStr) {
		OrderResult order = new OrderResult();
		try {
			JSONObject json = new JSONObject(jsonStr);
			// Each getString, getInt or getLong here throws JSONException on a missing key. So a
			// reply lacking ctime leaves ctime, operator, brisatix_store_id and
			// store_owner_order_sn null, while the earlier fields keep their values.
			order.setOrder_pay_detail(json.getString("order_pay_detail"));
			order.setOrder_detail(json.getString("order_detail"));
			order.setStatus(json.getInt("status"));
			order.setTotal_fee(json.getLong("total_fee"));
			order.setPay_way(json.getString("pay_way"));
			order.setOrder_sn(json.getString("order_sn"));
			order.setCtime(json.getString("ctime"));
			order.setOperator(json.getString("operator"));
			order.setBrisatix_store_id(json.getString("brisatix_store_id"));
			// Optional key: when it is absent it becomes an empty string, not null, and it cannot
			// end the parse.
			order.setStore_owner_order_sn(json.has("store_owner_order_sn") ? json.getString("store_owner_order_sn") : "");

			if ("WEIXIN".equals(order.getPay_way())) {
				order.setRemark(json.has("product_remark") ? json.getString("product_remark") : "");
				// code_url is read only when order_pay_detail is a nested JSON object; if it is
				// not an object, getJSONObject throws and the catch path is taken.
				order.setQr_code(json.has("order_pay_detail") && json.getJSONObject("order_pay_detail").has("code_url") ? json.getJSONObject("order_pay_detail").getString("code_url") : "");
			}
			// A pay_way other than WEIXIN or ALIPAY leaves remark, qr_code and both picture URLs
			// null.
			if("ALIPAY".equals(order.getPay_way())){
				order.setRemark(json.has("remark") ? json.getString("remark") : "");
				// The stored order_pay_detail text is parsed again; a null at any level of the
				// chain leaves qr_code and the picture URLs null.
				OrderPayDetail orderPayDetail = OrderPayDetail.parseStr(order.getOrder_pay_detail());
				if (null != orderPayDetail) {
					Response response = Response.parseStr(orderPayDetail.getResponse());
					if (null != response) {
						Alipay alipay = Alipay.parseStr(response.getAlipay());
						if (null != alipay) {
							order.setQr_code(alipay.getQr_code());
							order.setSmall_pic_url(alipay.getSmall_pic_url());
							order.setBig_pic_url(alipay.getBig_pic_url());

						}
					}
				}
			}
		} catch (JSONException e) {
			// The log entry is the only sign of failure, so callers must check fields for null to
			// tell a bad reply from a complete one.
			Log.e("OrderResult", e.getMessage() + "返回字符串不是标准JSON");
		}
		return order;
	}

	public String getBig_pic_url() {
		return big_pic_url;
	}

	public String getCtime() {
		return ctime;
	}

	public String getOperator() {
		return operator;
	}

	public String getOrder_detail() {
		return order_detail;
	}

	public String getOrder_pay_detail() {
		return order_pay_detail;
	}

	public String getOrder_sn() {
		return order_sn;
	}

	public String getPay_way() {
		return pay_way;
	}

	public String getQr_code() {
		return qr_code;
	}

	public String getRemark() {
		return remark;
	}

	public String getSmall_pic_url() {
		return small_pic_url;
	}

	public int getStatus() {
		return status;
	}

	public String getStore_owner_order_sn(){
		return store_owner_order_sn;
	}

	public Long getTotal_fee() {
		return total_fee;
	}

	public String getBrisatix_store_id() {
		return brisatix_store_id;
	}

	public void setBig_pic_url(String big_pic_url) {
		this.big_pic_url = big_pic_url;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public void setOrder_detail(String order_detail) {
		this.order_detail = order_detail;
	}

	public void setOrder_pay_detail(String order_pay_detail) {
		this.order_pay_detail = order_pay_detail;
	}

	public void setOrder_sn(String order_sn) {
		this.order_sn = order_sn;
	}

	public void setPay_way(String pay_way) {
		this.pay_way = pay_way;
	}

	public void setQr_code(String qr_code) {
		this.qr_code = qr_code;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setSmall_pic_url(String small_pic_url) {
		this.small_pic_url = small_pic_url;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setStore_owner_order_sn(String store_owner_order_sn){
		this.store_owner_order_sn = store_owner_order_sn;
	}

	public void setTotal_fee(Long total_fee) {
		this.total_fee = total_fee;
	}

	public void setBrisatix_store_id(String brisatix_store_id) {
		this.brisatix_store_id = brisatix_store_id;
	}
}
