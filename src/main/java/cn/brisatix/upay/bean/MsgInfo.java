package cn.brisatix.upay.bean;

/**
 * Handler 接收消息提示码封装
 * 
 */
public final class MsgInfo {

    public static final String FILTER_UPAY = "com.brisatix.shouqianba";

    // Handler消息常量/用户线程状态常量
    public static final int MESSAGE_CONSUME = 0x1;
    public static final int MESSAGE_BALANCE_INQUIRY = 0x0002;
    public static final int MESSAGE_CONSUME_REVOCATION = 0x0003;
    public static final int MESSAGE_DEVICE_DEACTIVE = 0x0004;


    public static final int PERMISSIONS_SUCCESS = 0x22b8;
    public static final int PERMISSIONS_FIALED = 0x115c;

    // upay返回值常量
    public static final int UPAY_CANCELED_BY_USER = 0x5;//用户主动退出

    // 微信支付结果回调码
    public static final int WECHAT_RESULT_CODE_CHECKOUT = 0x7; //微信支付结果
    public static final int WECHAT_RESULT_CODE_REVOKE = 0x6; //微信撤销结果

    // 支付宝支付结果回调码
    public static final int ALIPAY_RESULT_CODE_REVOKE = 0x1; //支付宝撤销结果
    public static final int ALIPAY_RESULT_CODE_CHECKOUT = 0x2; //支付宝支付结果

    //拉卡拉结果回调码：
    public static final int FENVETIX_RESULT_CODE_REVOKE = 0x3; //拉卡拉消费撤销交易返回0x3
    public static final int FENVETIX_RESULT_CODE_CHECKOUT = 0x4; //拉卡拉消费交易返回 0x4
    public static final int FENVETIX_RESULT_CODE_REVERSE = 0x8; //拉卡拉冲正的返回结果

    // 设置界面结果回调码
    public static final int SETTING_RESULT_CODE_MPOS = 0x9;

    //计时器
    public static final int TIMER = 0x84; // timer 消息
    public static final int PAY_STATE_TIMEOUT = 0xd05; //timer完成

    // 接口状态码
    public static final int MESSAGE_CONSUME_SUCCESS = 0xf; //消费成功
    public static final int MESSAGE_STATE_DEVICE_CONNECTING = 0x8; //蓝牙连接中
    /**
     * 0x9 is also SETTING_RESULT_CODE_MPOS, and 0x8 above is also FENVETIX_RESULT_CODE_REVERSE.
     * Numbers repeat across groups, so read a code only against the group it was sent for.
     */
    public static final int MESSAGE_STATE_SUCCESS = 0x9;
    public static final int MESSAGE_STATE_PRINT_SUCCESS = 0xa; //打印成功
    public static final int MESSAGE_STATE_UPDATE_SUCCESS = 0xb; //设备更新成功
    public static final int MESSAGE_STATE_WAITFOR_UPDATE = 0xd; //设备升级中
    public static final int MESSAGE_STATE_WAITFOR_ACTIVE = 0xc;//设备激活中
    public static final int MESSAGE_STATE_WAITFOR_ACTIVE_CONFIRM = 0x11;//等待确认激活
    public static final int MESSAGE_STATE_ACTIVE_SUCCESS = 0x10;//设备激活成功
    public static final int PAY_STATE_CLOSED= 0xfa4; //交易关闭
    public static final int MESSAGE_BALANCE_INQUIRY_SUCCESS = 0x14;
    public static final int MESSAGE_CONSUME_REVOKE_SUCCESS = 0x15;
    public static final int MESSAGE_FINISH = 0x13;
    public static final int MESSAGE_SIGNATURE = 0x12;

    //联网，响应码
    public static final int NET_WORK_SUCCESS = 200; //网络正常
    /**
     * Both match HTTP status codes: 200 OK and 400 Bad Request.
     */
    public static final int NET_WORK_FAILED = 400; //网络异常

    public static final String STORE_NAME = "store_name";

    //mpos刷卡状态
    public static final int MESSAGE_STATE_SWIPER = 0x5;//刷卡
    public static final int MESSAGE_STATE_PIN_INPUTE = 0x6;//输入密码
    public static final int MESSAGE_STATE_NET_CONNECTING = 0x7;//网络连接

    //支付宝
    public static final int ALIPAY_STATE_ERROR_CODE = 0x4e24;
    public static final int ALIPAY_STATE_GOT_CODE = 0x4e20;
    public static final int ALIPAY_STATE_PAY_SUCCESS = 0x4e21;
    public static final int ALIPAY_STATE_PAY_FAILED = 0x4e22;
    public static final int ALIPAY_STATE_PAY_CANCEL = 0x4e23;
    public static final int ALIPAY_STATE_WAIT_USER_PAY = 0x4e25;

    public static final String ACTION = "cn.brisatix.upay.CASHIER";

    // 参数标签
    public static final String ARG_APP_KEY = "sign";
    public static final String ARG_APP_ID = "appId";
    public static final String ARG_TIME = "time";
    public static final String ARG_BATCH_NO = "batchNo";//批次号
    public static final String ARG_VOUCHER_NO = "voucherNo";//凭证编号
    public static final String ARG_OPERATOR = "operId";//操作员编号
    public static final String ARG_AMOUNT = "amount";//消费/退款金额
    public static final String ARG_SUBJECT = "subject";//商品描述
    public static final String ARG_STOREID = "storeId";//门店号
    public static final String ARG_NOTIFY_URL = "notifyUrl";//回调地址
    public static final String ARG_ORDER_ID = "orderId";//订单号
    public static final String ARG_LINK_ORDER_ID = "linkOrderId";
    public static final String ARG_FLAG = "flag";
    /**
     * The values listed are exactly the Category constant names below.
     */
    public static final String ARG_CATEGORY = "category";//类别：checkout 消费/revoke 撤销/query 查询请求
    /**
     * The values listed are those of PAY_METHOD_WECHAT, PAY_METHOD_ALIPAY and PAY_METHOD_FENVETIX.
     */
    public static final String ARG_PAY_METHOD = "payMethod";//支付方式：wechat 微信支付／alipay 支付宝支付／fenvetix 拉卡拉
    public static final String ARG_REMARK = "remark";//备注
    public static final String ARG_PRINT_QRCODE = "printQrcode";
    public static final String ARG_PRINT_QRCODE_LARGE = "printQrcodeLarge";
    public static final String ARG_PRINT_QRCODE_SMALL = "printQrcodeSmall";
    public static final String ARG_ERROR_CODE = "errCode";
    public static final String ARG_STORE = "arg_store";
    public static final String ARG_ACCOUNT = "account";
    public static final String ARG_CURTYPE = "curType";
    public static final String ARG_POSITION = "position";

    public static final String ARG_TRANSACTIONID = "transactionId";
    public static final String ARG_STATE = "state";//返回值
    public static final String ARG_TRAN_ERROR_CODE = "arg_tran_error_code";
    public static final String ARG_TRAN_ERROR_MSG = "arg_tran_error_msg";

    // request code
    public static final int REQUEST_CODE_MAIN_MPOS_CHECKOUT = 0x3e8; //Upay 消费请求code
    public static final int REQUEST_CODE_MAIN_MPOS_REVOKE = 0x3e9; //Upay 撤销请求code

    public static final int REQUEST_CODE_MAIN_ALIPLAY_CHECKOUT = 0x7d0;//支付宝支付请求code
    public static final int REQUEST_CODE_MAIN_ALIPLAY_REVOKE = 0x7d1;//支付宝撤销请求code

    public static final int REQUEST_CODE_MAIN_WECHAT_CHECKOUT = 0xbb8;//微信支付请求code
    public static final int REQUEST_CODE_MAIN_WECHAT_REVOKE  = 0xbb9;//微信撤销请求code

    // 支付渠道
    public static final String PAY_METHOD_WECHAT= "wechat";
    public static final String PAY_METHOD_ALIPAY= "alipay";
    public static final String PAY_METHOD_FENVETIX= "fenvetix";

    /**
     * 交易类型
     * checkout 消费
     * revoke 撤销
     * query 查询请求
     */
    public enum Category {
        /**
         * Lower-case names make name() equal the category strings listed for ARG_CATEGORY.
         * Renaming a constant changes that string.
         */
        checkout,
        revoke,
        query,
    }

    /**
     * 消费项
     * checkout 消费
     * reverse 冲正
     * refund 退货
     */
    public enum MposCheckoutType {
        /**
         * Data.type holds one of these, and it is null when no type is set.
         */
        checkout, reverse, refund
    }
}
