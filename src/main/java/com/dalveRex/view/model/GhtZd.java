package com.dalveRex.view.model;

import java.io.Serializable;

/**
 * 代还/快捷交易记录：type 0 代还、1 快捷；create_time 为秒级时间戳
 */
public class GhtZd implements Serializable {

    private String order_no;
    private String type;
    private String status;
    private String amount;
    private String curr_money;
    private String rate;
    private String fee;
    private String card_no;
    private String other_card_no;
    private String create_time;

    public String getOrder_no() {
        return order_no;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCurr_money() {
        return curr_money;
    }

    public void setCurr_money(String curr_money) {
        this.curr_money = curr_money;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public String getCard_no() {
        return card_no;
    }

    public void setCard_no(String card_no) {
        this.card_no = card_no;
    }

    public String getOther_card_no() {
        return other_card_no;
    }

    public void setOther_card_no(String other_card_no) {
        this.other_card_no = other_card_no;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    @Override
    public String toString() {
        return "GhtZd{order_no='" + order_no + '\'' +
                ", type='" + type + '\'' +
                ", status='" + status + '\'' +
                ", amount='" + amount + '\'' +
                ", curr_money='" + curr_money + '\'' +
                ", rate='" + rate + '\'' +
                ", fee='" + fee + '\'' +
                ", card_no='" + card_no + '\'' +
                ", other_card_no='" + other_card_no + '\'' +
                ", create_time='" + create_time + '\'' +
                '}';
    }
}
