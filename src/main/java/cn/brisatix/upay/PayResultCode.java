/*
 * Fixed payment outcome codes, each carrying an integer read through value(). Zero and positive
 * numbers are order states; negative numbers are setup, input, network and payment failures.
 */
package cn.brisatix.upay;

public enum PayResultCode {

    /**
     * 等待支付结果返回
     */
    PAY_WAIT(0),

    /**
     * 支付成功
     */
    PAY_SUCC(1),

    /**
     * 撤单成功
     */
    PAY_REVOKE(2),


    /**
     * 此单不成功
     */
    PAY_COLSE(404),

    /**
     * 签到失败
     */
    CHECK_FAIL(-101),

    /**
     * 正在签到
     */
    CHECK_WAIT(-102),

    /**
     * 参数错误
     */
    PARAME_ERROR(-103),

    /**
     * 网络错误
     */
    NET_ERROR(-104),

    /**
     * 服务器错误
     */
    SERVER_ERROR(-105),

    /**
     * 二维码生成错误
     */
    QRCODE_ERROR(-106),

    /**
     * 拒绝支付
     */
    PAY_CANCEL(-107),

    /**
     * 超时
     */
    WAIT_TIMEOUT(-108),
    /**
     * 密码错误
     */
    PWD_ERROR(-109);

    private int code = 0;

    private PayResultCode(int code) {
        this.code = code;
    }

    /**
     * UpayTask stores this integer as a result state; for example, PAY_WAIT gives 0.
     */
    public int value() {
        return code;
    }
}
