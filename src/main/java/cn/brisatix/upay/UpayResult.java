/*
 * Carries one payment outcome to the caller's callback. Setters for core fields are protected, so
 * only classes in this package fill them in, while fields such as reason, remark and the QR links
 * stay publicly settable. state holds an order status such as UNPAID, PAID, REVOKED or 404 when
 * the order was parsed. On errors it instead holds a PayResultCode value or a raw server code,
 * with reason filled in. toString renders a multi-line summary for display or logging.
 */
package cn.brisatix.upay;

public class UpayResult {

	/**
	 * These three values apply only when state came from an order status; error results reuse
	 * state for other codes.
	 */
	public static final int UNPAID = 0; // 未支付
	public static final int PAID = 1; // 已支付
	public static final int REVOKED = 2; // 已撤销

	private String orderId = ""; // 商户订单号

	/**
	 * Defaults to null unlike orderId, so toString prints "null" for it on error results that
	 * never set it.
	 */
	private String transactionId; // sdk订单号

	/**
	 * Never set by the payment flow shown; toString does not print it.
	 */
	private int id; // 该条记录的id

	private String storeid;// 商户号

	private String account = ""; // 支付账户

	private long amount; // 订单金额

	private String time = ""; // 订单创建时间

	private int state; // 订单状态

	private String reason = "";// 错误原因

	private String batchNo = ""; // 订单批次号

	private String voucherNo = ""; // 凭证号

	private PayMethod payMethod = null; // 支付方式

	private String qrCodeUrl = ""; // 付款链接

	private String largeQrCodeUrl = ""; // 大二维码图片地址

	private String smallQrCodeUrl; // 小二维码图片地址

	private String remark = ""; // 交易备注

	private String operator;

	/**
	 * Protected so only this package creates results; callers receive them, not build them.
	 */
	protected UpayResult() {
	};

	public String getAccount() {
		return account;
	}

	public long getAmount() {
		return amount;
	}

	public String getBatchNo() {
		return batchNo;
	}

	public int getId() {
		return id;
	}

	public String getLargeQrCodeUrl() {
		return largeQrCodeUrl;
	}

	public String getOperator() {
		return operator;
	}

	public String getOrderId() {
		return orderId;
	}

	public PayMethod getPayMethod() {
		return payMethod;
	}

	public String getQrCodeUrl() {
		return qrCodeUrl;
	}

	public String getReason() {
		return reason;
	}

	public String getRemark() {
		return remark;
	}

	public String getSmallQrCodeUrl() {
		return smallQrCodeUrl;
	}

	public int getState() {
		return state;
	}

	public String getStoreid() {
		return storeid;
	}

	public String getTime() {
		return time;
	}

	public String getTransactionId() {
		return transactionId;
	}

	public String getVoucherNo() {
		return voucherNo;
	}

	protected void setAccount(String account) {
		this.account = account;
	}

	protected void setAmount(long amount) {
		this.amount = amount;
	}

	protected void setBatchNo(String batchNo) {
		this.batchNo = batchNo;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setLargeQrCodeUrl(String largeQrCodeUrl) {
		this.largeQrCodeUrl = largeQrCodeUrl;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	protected void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	protected void setPayMethod(PayMethod payMethod) {
		this.payMethod = payMethod;
	}

	public void setQrCodeUrl(String qrCodeUrl) {
		this.qrCodeUrl = qrCodeUrl;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setSmallQrCodeUrl(String smallQrCodeUrl) {
		this.smallQrCodeUrl = smallQrCodeUrl;
	}

	protected void setState(int state) {
		this.state = state;
	}

	public void setStoreid(String storeid) {
		this.storeid = storeid;
	}

	protected void setTime(String time) {
		this.time = time;
	}

	public void setTransactionId(String transactionId) {
		this.transactionId = transactionId;
	}

	protected void setVoucherNo(String voucherNo) {
		this.voucherNo = voucherNo;
	}

	@Override
	public String toString() {
		// For the ids, store number and operator, an empty string prints a "-" placeholder. Empty
		// account, time, remark and qrCodeUrl are left out. Empty batchNo, voucherNo and reason
		// append a single space. A null string is not treated as empty and prints "null", e.g. an
		// unset operator shows as "null". The id and the large and small QR links are never
		// printed.
		StringBuilder sb = new StringBuilder();
		sb.append((null != transactionId && transactionId.isEmpty()) ? "SDK订单Id:\"-\"" : "SDK订单Id:" + transactionId);
		sb.append((null != orderId && orderId.isEmpty()) ? "\n商户订单Id:\"-\"" : "\n商户订单Id:" + orderId);
		sb.append((null != storeid && storeid.isEmpty()) ? "\n商户号:\"-\"" : "\n商户号:" + storeid);
		sb.append((null != operator && operator.isEmpty()) ? "\n操作员:\"-\"" : "\n操作员:" + operator);
		sb.append((null != account && account.isEmpty()) ? "" : "\n支付账户:" + account);
		// Amount is printed as the raw long, unformatted.
		sb.append("\n金额:").append(amount);
		sb.append((null != time && time.isEmpty()) ? "" : "\n时间:" + time);
		sb.append("\n状态:").append(state);
		sb.append((null != batchNo && batchNo.isEmpty()) ? " " : "\n订单批次号: " + batchNo);
		sb.append((null != voucherNo && voucherNo.isEmpty()) ? " " : "\n凭证号: " + voucherNo);
		// Only this field is tested for null; the method name is printed, e.g. UPAY_ALIPAY.
		sb.append((null == payMethod) ? " " : "\n支付方式: " + payMethod.name());
		sb.append((null != reason && reason.isEmpty()) ? " " : "\n错误原因: " + reason);
		sb.append((null != remark && remark.isEmpty()) ? "" : "\n交易备注:" + remark);
		sb.append((null != qrCodeUrl && qrCodeUrl.isEmpty()) ? "" : "\n付款链接：" + qrCodeUrl);
		return sb.toString();
	}
}
