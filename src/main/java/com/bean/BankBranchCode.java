package com.bean;

/**
 * 银行支行：支行名称和联行号
 */
public class BankBranchCode {

    private String bankid;
    private String branchname;
    private String linenum;

    public String getBankid() {
        return bankid;
    }

    public void setBankid(String bankid) {
        this.bankid = bankid;
    }

    public String getBranchname() {
        return branchname;
    }

    public void setBranchname(String branchname) {
        this.branchname = branchname;
    }

    public String getLinenum() {
        return linenum;
    }

    public void setLinenum(String linenum) {
        this.linenum = linenum;
    }

    @Override
    public String toString() {
        return "BankBranchCode{bankid='" + bankid + '\'' +
                ", branchname='" + branchname + '\'' +
                ", linenum='" + linenum + '\'' +
                '}';
    }
}
