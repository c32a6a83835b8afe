package com.bean;

import java.util.List;

/**
 * 汇卡总行列表的一页
 */
public class HuiKaBankCodeData {

    private List<HuiKaBankCode> banklist;
    private int current_page;
    private int last_page;

    public List<HuiKaBankCode> getBanklist() {
        return banklist;
    }

    public void setBanklist(List<HuiKaBankCode> banklist) {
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
        return "HuiKaBankCodeData{banklist=" + banklist +
                ", current_page=" + current_page +
                ", last_page=" + last_page +
                '}';
    }
}
