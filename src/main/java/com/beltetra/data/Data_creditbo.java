/*
 * Holds one credit record as nineteen public String fields: the Data_personbo set plus quota_pic,
 * quota_pic1 and quota_pic2. The constructor takes its arguments in the same order as the fields
 * are declared.
 */
package com.beltetra.data;

public class Data_creditbo {
    public String user_nicename;//	用户的昵称
    /**
     * The status codes arrive as text, so callers compare against "0", "1" or "2" rather than
     * ints.
     */
    public String status;//	状态：   0: 排队中 1: 允许参与 2: 拒绝参与
    public String repay_date;
    public String mark;
    public String type;
    public String creat_date;
    public String id;
    /**
     * services_fee, interest, quota_use and quota_money are Strings, so any sum or comparison on
     * them needs parsing first.
     */
    public String services_fee;
    public String interest;//	利息
    public String quota_use;
    public String user_id;
    public String quota_money;//	集合金额
    public String exp_date;
    public String friend;
    public String quota_type;
    public String quota_pic;
    public String quota_pic1;
    public String quota_pic2;
    public String avatar;//	用户的头像地址

    public Data_creditbo(String user_nicename, String status, String repay_date, String mark, String type, String creat_date, String id, String services_fee, String interest, String quota_use, String user_id, String quota_money, String exp_date, String friend, String quota_type, String quota_pic, String quota_pic1, String quota_pic2, String avatar) {
        this.user_nicename = user_nicename;
        this.status = status;
        this.repay_date = repay_date;
        this.mark = mark;
        this.type = type;
        this.creat_date = creat_date;
        this.id = id;
        this.services_fee = services_fee;
        this.interest = interest;
        this.quota_use = quota_use;
        this.user_id = user_id;
        this.quota_money = quota_money;
        this.exp_date = exp_date;
        this.friend = friend;
        this.quota_type = quota_type;
        this.quota_pic = quota_pic;
        this.quota_pic1 = quota_pic1;
        this.quota_pic2 = quota_pic2;
        this.avatar = avatar;
    }


}
