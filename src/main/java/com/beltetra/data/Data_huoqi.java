/*
 * Holds one transaction record as eight public String fields, each copied from the constructor
 * argument of the same name and position.
 */
package com.beltetra.data;

public class Data_huoqi {
    public String id; //	主键
    public String trade_no;//	流水号
    public String user_id; //	用户ID
    /**
     * The amount is text, not a number, so callers parse it before any arithmetic.
     */
    public String money; //	交易金额(精确到分)
    public String status; //	交易状态(0-失败，1-成功，2-处理中)
    public String type;//	交易类型
    public String note;//	备注
    public String create_time;// 	创建时间


    public Data_huoqi(String id, String trade_no, String user_id, String money, String status, String type, String note, String create_time) {
        this.id = id;
        this.trade_no = trade_no;
        this.user_id = user_id;
        this.money = money;
        this.status = status;
        this.type = type;
        this.note = note;
        this.create_time = create_time;
    }
}
