package com.bean;

import java.util.List;

/**
 * 汇卡省市列表的一页
 */
public class HuiKaAreaCodeResponse {

    private List<HuiKaAreaCode> banklist;
    private int current_page;

    public List<HuiKaAreaCode> getBanklist() {
        return banklist;
    }

    public void setBanklist(List<HuiKaAreaCode> banklist) {
        this.banklist = banklist;
    }

    public int getCurrent_page() {
        return current_page;
    }

    public void setCurrent_page(int current_page) {
        this.current_page = current_page;
    }

    @Override
    public String toString() {
        return "HuiKaAreaCodeResponse{banklist=" + banklist +
                ", current_page=" + current_page +
                '}';
    }
}
