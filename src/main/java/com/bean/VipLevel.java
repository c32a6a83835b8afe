/*
 * Plain data holder for one VIP tier: its id, level, fee, sort order, description, commission
 * values and two image strings. Each field is read and written through a matching getter and
 * setter, with no checks or derived values.
 */
package com.bean;

public class VipLevel {
    private int vid;                //vip等级id
    private int viplevel;           //vip等级
    private double vipfee;          //vip费用
    private int levelsort;          //等级排序
    private String vipdescribe;     //vip描述
    private double first_comm;      //一级佣金
    private double second_comm;     //二级佣金
    /**
     * Unlike the first and second commissions, which are doubles, the third-level commission is
     * held as a String, so any arithmetic on it needs a parse by the caller.
     */
    private String third_comm;      //三级佣金
    /**
     * icon and image accept any string, including null; nothing here checks their form.
     */
    private String icon;
    private String image;

    public int getVid() {
        return vid;
    }
    public void setVid(int vid) {
        this.vid = vid;
    }
    public int getViplevel() {
        return viplevel;
    }
    public void setViplevel(int viplevel) {
        this.viplevel = viplevel;
    }
    public double getVipfee() {
        return vipfee;
    }
    public void setVipfee(double vipfee) {
        this.vipfee = vipfee;
    }
    public int getLevelsort() {
        return levelsort;
    }
    public void setLevelsort(int levelsort) {
        this.levelsort = levelsort;
    }
    public String getVipdescribe() {
        return vipdescribe;
    }
    public void setVipdescribe(String vipdescribe) {
        this.vipdescribe = vipdescribe;
    }
    public double getFirst_comm() {
        return first_comm;
    }
    public void setFirst_comm(double first_comm) {
        this.first_comm = first_comm;
    }
    public double getSecond_comm() {
        return second_comm;
    }
    public void setSecond_comm(double second_comm) {
        this.second_comm = second_comm;
    }
    public String getThird_comm() {
        return third_comm;
    }
    public void setThird_comm(String third_comm) {
        this.third_comm = third_comm;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
