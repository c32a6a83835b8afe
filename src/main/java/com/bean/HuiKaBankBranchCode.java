package com.bean;

/**
 * 汇卡支行：上级行号、开户行行号、支行名称
 */
public class HuiKaBankBranchCode {

    private String bankpid;
    private String bankid;
    private String bankname;

    public String getBankpid() {
        return bankpid;
    }

    public void setBankpid(String bankpid) {
        this.bankpid = bankpid;
    }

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
        return "HuiKaBankBranchCode{bankpid='" + bankpid + '\'' +
                ", bankid='" + bankid + '\'' +
                ", bankname='" + bankname + '\'' +
                '}';
    }
}
