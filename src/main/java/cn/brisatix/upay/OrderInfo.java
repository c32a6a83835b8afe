package cn.brisatix.upay;

/**
 * 调用方传入的订单信息
 */
public class OrderInfo {

    /**
     * 操作类型：消费、撤销
     */
    public enum Operation {
        CHECKOUT, REVOKE
    }

    /**
     * 支付模式：带界面、无界面（扫顾客付款码）
     */
    public enum PayModel {
        UI, NO_UI
    }

    private Operation operation = Operation.CHECKOUT;
    private PayModel model = PayModel.UI;
    private PayMethod payMethod;

    private String orderId; // 商户订单号
    private String transactionId; // sdk订单号
    private String merchantId; // 商户ID
    private String appId; // 应用ID
    private String appKey; // 应用秘钥
    private String operator; // 操作员
    private String remark; // 备注
    private String subject; // 订单标题
    private long amount; // 金额，单位分
    private String curType = "156"; // 币种，人民币为156
    private String notifyUrl; // 回调地址
    private String batchNo; // 批次号
    private String voucherNo; // 凭证号
    private String time; // 下单时间
    private String dynamic_id; // 顾客付款码

    public Operation getOperation() {
        return operation;
    }

    public void setOperation(Operation operation) {
        this.operation = operation;
    }

    public PayModel getModel() {
        return model;
    }

    public void setModel(PayModel model) {
        this.model = model;
    }

    public PayMethod getPayMethod() {
        return payMethod;
    }

    public void setPayMethod(PayMethod payMethod) {
        this.payMethod = payMethod;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public long getAmount() {
        return amount;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public String getCurType() {
        return curType;
    }

    public void setCurType(String curType) {
        this.curType = curType;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public String getBatchNo() {
        return batchNo;
    }

    public void setBatchNo(String batchNo) {
        this.batchNo = batchNo;
    }

    public String getVoucherNo() {
        return voucherNo;
    }

    public void setVoucherNo(String voucherNo) {
        this.voucherNo = voucherNo;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getDynamic_id() {
        return dynamic_id;
    }

    public void setDynamic_id(String dynamic_id) {
        this.dynamic_id = dynamic_id;
    }
}
