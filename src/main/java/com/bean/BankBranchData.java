package com.bean;

import java.util.List;

/**
 * 支行列表的一页；next 为下一页页码，没有下一页时为 0
 */
public class BankBranchData {

    private List<BankBranchCode> banklist;
    private int page;
    private int next;

    public List<BankBranchCode> getBanklist() {
        return banklist;
    }

    public void setBanklist(List<BankBranchCode> banklist) {
        this.banklist = banklist;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getNext() {
        return next;
    }

    public void setNext(int next) {
        this.next = next;
    }

    /**
     * 是否还有下一页
     */
    public boolean hasNext() {
        return next > 0;
    }

    @Override
    public String toString() {
        return "BankBranchData{banklist=" + banklist +
                ", page=" + page +
                ", next=" + next +
                '}';
    }
}
