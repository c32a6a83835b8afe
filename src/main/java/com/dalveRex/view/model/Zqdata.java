package com.dalveRex.view.model;

/**
 * 直清账单的一条记录：说明、秒级时间戳、金额、类型
 */
public class Zqdata {

    public String type;
    public String note;
    public String create_time;
    public String money;

    @Override
    public String toString() {
        return "Zqdata{type='" + type + '\'' +
                ", note='" + note + '\'' +
                ", create_time='" + create_time + '\'' +
                ", money='" + money + '\'' +
                '}';
    }
}
