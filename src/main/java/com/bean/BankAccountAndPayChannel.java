package com.bean;

import com.beltetra.data.Datas_bankedcard;
import com.beltetra.data.UnionPayChannel;

import java.util.List;

/**
 * 充值页面的银行卡列表和可用支付通道
 */
public class BankAccountAndPayChannel {

    private List<Datas_bankedcard> banklist;
    private List<UnionPayChannel> galllist;

    public List<Datas_bankedcard> getBanklist() {
        return banklist;
    }

    public void setBanklist(List<Datas_bankedcard> banklist) {
        this.banklist = banklist;
    }

    public List<UnionPayChannel> getGalllist() {
        return galllist;
    }

    public void setGalllist(List<UnionPayChannel> galllist) {
        this.galllist = galllist;
    }

    @Override
    public String toString() {
        return "BankAccountAndPayChannel{banklist=" + banklist +
                ", galllist=" + galllist +
                '}';
    }
}
