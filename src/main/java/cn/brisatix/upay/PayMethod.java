package cn.brisatix.upay;

/**
 * 支付方式
 */
public enum PayMethod {
    /**
     * 刷卡（蓝牙读卡器）
     */
    UPAY_FENVETIX,
    /**
     * 支付宝
     */
    UPAY_ALIPAY,
    /**
     * 微信支付
     */
    UPAY_WEIXIN
}
