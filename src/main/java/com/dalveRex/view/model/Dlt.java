/*
 * Plain data holder with nine String fields, each with a getter and a setter. Values are stored
 * exactly as given, with no checks or conversion. Amounts, dates and multipliers therefore stay as
 * text, and callers must parse them.
 */
package com.dalveRex.view.model;

public class Dlt {
    /**
     * Every field starts as null until its setter is called.
     */
    private String jydanhao ;
    private String betTime ;
    private String caizhong ;
    private String qs ;	//期数
    private String kjRq ;	//开奖日期
    private String type ;
    private String bieshu ; //倍数
    private String momey ;	//钱
    private String num ;

    public String getJydanhao() {
        return jydanhao;
    }

    public void setJydanhao(String jydanhao) {
        this.jydanhao = jydanhao;
    }

    public String getBetTime() {
        return betTime;
    }

    public void setBetTime(String betTime) {
        this.betTime = betTime;
    }

    public String getCaizhong() {
        return caizhong;
    }

    public void setCaizhong(String caizhong) {
        this.caizhong = caizhong;
    }

    public String getQs() {
        return qs;
    }

    public void setQs(String qs) {
        this.qs = qs;
    }

    public String getKjRq() {
        return kjRq;
    }

    public void setKjRq(String kjRq) {
        this.kjRq = kjRq;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getBieshu() {
        return bieshu;
    }

    public void setBieshu(String bieshu) {
        this.bieshu = bieshu;
    }

    public String getMomey() {
        return momey;
    }

    public void setMomey(String momey) {
        this.momey = momey;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }
}
