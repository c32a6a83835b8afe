package cn.brisatix.upay.bean;

/**
 * 支付宝订单支付明细，由PayXmlParser从返回的XML中读出
 */
public class AlipayPayDetail {

	private String buyer_logon_id; // 买家支付宝账号
	private String buyer_user_id;
	private String gmt_payment; // 付款时间
	private String out_trade_no;
	private String total_fee;
	private String trade_no;

	public String getBuyer_logon_id() {
		return buyer_logon_id;
	}

	public void setBuyer_logon_id(String buyer_logon_id) {
		this.buyer_logon_id = buyer_logon_id;
	}

	public void setBuyer_user_id(String buyer_user_id) {
		this.buyer_user_id = buyer_user_id;
	}

	public void setGmt_payment(String gmt_payment) {
		this.gmt_payment = gmt_payment;
	}

	public void setOut_trade_no(String out_trade_no) {
		this.out_trade_no = out_trade_no;
	}

	public void setTotal_fee(String total_fee) {
		this.total_fee = total_fee;
	}

	public void setTrade_no(String trade_no) {
		this.trade_no = trade_no;
	}
}
