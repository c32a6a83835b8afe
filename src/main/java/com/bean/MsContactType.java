package com.bean;

/**
 * 民生联系人类型
 */
public class MsContactType {

    private String type;
    private String name;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "MsContactType{type='" + type + '\'' +
                ", name='" + name + '\'' +
                '}';
    }
}
