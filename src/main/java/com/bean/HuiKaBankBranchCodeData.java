package com.bean;

import java.util.List;

/**
 * 汇卡支行列表的一页
 */
public class HuiKaBankBranchCodeData {

    private List<HuiKaBankBranchCode> banklist;
    private int current_page;
    private int last_page;

    public List<HuiKaBankBranchCode> getBanklist() {
        return banklist;
    }

    public void setBanklist(List<HuiKaBankBranchCode> banklist) {
        this.banklist = banklist;
    }

    public int getCurrent_page() {
        return current_page;
    }

    public void setCurrent_page(int current_page) {
        this.current_page = current_page;
    }

    public int getLast_page() {
        return last_page;
    }

    public void setLast_page(int last_page) {
        this.last_page = last_page;
    }

    /**
     * 是否还有下一页
     */
    public boolean hasNext() {
        return current_page < last_page;
    }

    @Override
    public String toString() {
        return "HuiKaBankBranchCodeData{banklist=" + banklist +
                ", current_page=" + current_page +
                ", last_page=" + last_page +
                '}';
    }
}
