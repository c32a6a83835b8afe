package com.beltetra.data;

import java.io.Serializable;

/**
 * 收款/支付通道（Gallery 接口返回），作为 extra "UnionPayChannel" 传递。
 * way 为通道编号，controller 为通道所在接口模块（GPu 广州浦发、Icloudful 汇卡、Cmbc 民生），
 * settled 为入驻状态（0 未入驻、1 审核中、2 已入驻），paymentdate 为到账方式（0 T0、1 T1、2/3 D0）。
 */
public class UnionPayChannel implements Serializable {
    private int id;
    private String title;
    private String icon;
    private String describe;
    private String message;
    private String paymentdate;
    private int way;
    private String controller;
    private int kind;
    private int payway;
    private String thirdPayment;
    private float minamount;
    private float maxamount;
    private int settled;
    private boolean enable;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public String getDescribe() {
        return describe;
    }

    public String getMessage() {
        return message;
    }

    public String getPaymentdate() {
        return paymentdate;
    }

    public int getWay() {
        return way;
    }

    public String getController() {
        return controller;
    }

    public int getKind() {
        return kind;
    }

    public int getPayway() {
        return payway;
    }

    public String getThirdPayment() {
        return thirdPayment;
    }

    public float getMinamount() {
        return minamount;
    }

    public float getMaxamount() {
        return maxamount;
    }

    public int getSettled() {
        return settled;
    }

    /** 是否已开通（多选开通时的勾选状态） */
    public boolean isEnable() {
        return enable;
    }

    public void setEnableActivate(boolean enable) {
        this.enable = enable;
    }

    /** 已入驻 */
    public boolean isApprove() {
        return settled == 2;
    }

    public boolean isGuangZhouPuFa() {
        return "GPu".equalsIgnoreCase(controller);
    }

    public boolean isHuiKa() {
        return "Icloudful".equalsIgnoreCase(controller);
    }

    public boolean isMinSheng() {
        return "Cmbc".equalsIgnoreCase(controller);
    }

    @Override
    public String toString() {
        return "UnionPayChannel{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", way=" + way +
                ", controller='" + controller + '\'' +
                ", kind=" + kind +
                ", payway=" + payway +
                ", minamount=" + minamount +
                ", maxamount=" + maxamount +
                ", settled=" + settled +
                ", enable=" + enable +
                '}';
    }
}
