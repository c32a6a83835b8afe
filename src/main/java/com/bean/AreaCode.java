package com.bean;

/**
 * 浦发省市代码：省没有上级代码（p_areacode 为空或 "0"），市的 p_areacode 是所属省的代码
 */
public class AreaCode {

    private String areacode;
    private String name;
    private String p_areacode;

    public String getAreacode() {
        return areacode;
    }

    public void setAreacode(String areacode) {
        this.areacode = areacode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getP_areacode() {
        return p_areacode;
    }

    public void setP_areacode(String p_areacode) {
        this.p_areacode = p_areacode;
    }

    /**
     * 是否是省（没有上级代码）
     */
    public boolean isProvinceCode() {
        return p_areacode == null || p_areacode.length() == 0 || "0".equals(p_areacode);
    }

    @Override
    public String toString() {
        return "AreaCode{areacode='" + areacode + '\'' +
                ", name='" + name + '\'' +
                ", p_areacode='" + p_areacode + '\'' +
                '}';
    }
}
