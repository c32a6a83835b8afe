/*
 * Holds the merchant and store details sent as the data field of the MPOS interface, as a mutable
 * bean with plain getters and setters and no validation. Three fields start with defaults (id 0,
 * position "0,0", flag "SDK"), and the setters can overwrite them, including with null. The other
 * fields stay null until they are set.
 */
package cn.brisatix.upay.bean;

/**
 * MPOS接口的data字段 <br>描述商家或门店的详细信息，特别是门店地址经纬度
 * 
 */
public class Data {
	private int id;// default 0

	private String operator;

	/**
	 * Kept as one comma-separated string; nothing here splits or checks it.
	 */
	private String position = "0,0"; // default "0,0"

	private String remark;

	private String brisatix_app_id;

	private String brisatix_app_key;// 分配的应用秘钥

	private String brisatix_store_id;

	private String order_pay_detail;// 订单支付明细，内容包括（不限于）：交易号、支付时间、付款账号等信息，需要保存下来

	private String brisatix_order_sn;//商户系统生成的唯一订单号
	private String flag = "SDK";//默认是"SDK"
	/**
	 * Null until setType is called; it takes checkout, reverse or refund from
	 * MsgInfo.MposCheckoutType.
	 */
	private MsgInfo.MposCheckoutType type;

	public String getFlag() {
		return flag;
	}

	public int getId() {
		return id;
	}

	public String getOperator() {
		return operator;
	}

	public String getOrder_pay_detail() {
		return order_pay_detail;
	}

	public String getPosition() {
		return position;
	}

	public String getRemark() {
		return remark;
	}

	public MsgInfo.MposCheckoutType getType() {
		return type;
	}

	public String getBrisatix_app_id() {
		return brisatix_app_id;
	}

	public String getBrisatix_app_key() {
		return brisatix_app_key;
	}

	public String getBrisatix_order_sn() {
		return brisatix_order_sn;
	}

	public String getBrisatix_store_id() {
		return brisatix_store_id;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public void setOrder_pay_detail(String order_pay_detail) {
		this.order_pay_detail = order_pay_detail;
	}

	/**
	 * Replaces the "0,0" default as given; passing null leaves the position null rather than
	 * restoring the default.
	 */
	public void setPosition(String position) {
		this.position = position;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setType(MsgInfo.MposCheckoutType type) {
		this.type = type;
	}

	public void setBrisatix_app_id(String brisatix_app_id) {
		this.brisatix_app_id = brisatix_app_id;
	}

	public void setBrisatix_app_key(String brisatix_app_key) {
		this.brisatix_app_key = brisatix_app_key;
	}

	public void setBrisatix_order_sn(String brisatix_order_sn) {
		this.brisatix_order_sn = brisatix_order_sn;
	}

	public void setBrisatix_store_id(String brisatix_store_id) {
		this.brisatix_store_id = brisatix_store_id;
	}
}
