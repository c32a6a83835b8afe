package com.bean;

import java.util.List;

/**
 * 浦发银行列表的一页；next 为下一页页码，没有下一页时为 0
 */
public class BankCodeData {

    private List<BankCode> banklist;
    private int page;
    private int next;

    public List<BankCode> getBanklist() {
        return banklist;
    }

    public void setBanklist(List<BankCode> banklist) {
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
        return "BankCodeData{banklist=" + banklist +
                ", page=" + page +
                ", next=" + next +
                '}';
    }
}
