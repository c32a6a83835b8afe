package com.bean;

/**
 * 汇卡总行：id 即查询支行时的 bankPid
 */
public class HuiKaBankCode {

    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "HuiKaBankCode{id=" + id +
                ", name='" + name + '\'' +
                '}';
    }
}
