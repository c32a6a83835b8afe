package com.bean;

/**
 * 汇卡省市代码：省没有上级代码（p_code 为空或 "0"），市的 p_code 是所属省的代码，areacode 是城市的 POS 地区码
 */
public class HuiKaAreaCode {

    private String code;
    private String name;
    private String p_code;
    private String areacode;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getP_code() {
        return p_code;
    }

    public void setP_code(String p_code) {
        this.p_code = p_code;
    }

    public String getAreacode() {
        return areacode;
    }

    public void setAreacode(String areacode) {
        this.areacode = areacode;
    }

    /**
     * 是否是省（没有上级代码）
     */
    public boolean isProvinceCode() {
        return p_code == null || p_code.length() == 0 || "0".equals(p_code);
    }

    @Override
    public String toString() {
        return "HuiKaAreaCode{code='" + code + '\'' +
                ", name='" + name + '\'' +
                ", p_code='" + p_code + '\'' +
                ", areacode='" + areacode + '\'' +
                '}';
    }
}
