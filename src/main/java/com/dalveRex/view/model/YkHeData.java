package com.dalveRex.view.model;

/**
 * 快三选号格子：号码和奖金文字
 */
public class YkHeData {

    private String number;
    private String money;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    @Override
    public String toString() {
        return "YkHeData{number='" + number + '\'' +
                ", money='" + money + '\'' +
                '}';
    }
}
