package com.bean;

/**
 * 浦发银行列表中的一家银行
 */
public class BankCode {

    private String bankid;
    private String bankname;

    public String getBankid() {
        return bankid;
    }

    public void setBankid(String bankid) {
        this.bankid = bankid;
    }

    public String getBankname() {
        return bankname;
    }

    public void setBankname(String bankname) {
        this.bankname = bankname;
    }

    @Override
    public String toString() {
        return "BankCode{bankid='" + bankid + '\'' +
                ", bankname='" + bankname + '\'' +
                '}';
    }
}
