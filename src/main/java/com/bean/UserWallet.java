package com.bean;

/**
 * 用户钱包：余额和收益
 */
public class UserWallet {

    private double user_money;
    private double user_proceeds;

    public double getUser_money() {
        return user_money;
    }

    public void setUser_money(double user_money) {
        this.user_money = user_money;
    }

    public double getUser_proceeds() {
        return user_proceeds;
    }

    public void setUser_proceeds(double user_proceeds) {
        this.user_proceeds = user_proceeds;
    }

    @Override
    public String toString() {
        return "UserWallet{user_money=" + user_money +
                ", user_proceeds=" + user_proceeds +
                '}';
    }
}
