package com.bean;

/**
 * 行业分类
 */
public class IndustryCategories {

    private int industrid;
    private String name;

    public int getIndustrid() {
        return industrid;
    }

    public void setIndustrid(int industrid) {
        this.industrid = industrid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "IndustryCategories{industrid=" + industrid +
                ", name='" + name + '\'' +
                '}';
    }
}
