package com.bean;

/**
 * 民生省市区编码：area_type 为 1 省、2 市、3 区县
 */
public class MsAreaCode {

    private String area_code;
    private String area_name;
    private String area_parent_id;
    private String area_type;

    public String getArea_code() {
        return area_code;
    }

    public void setArea_code(String area_code) {
        this.area_code = area_code;
    }

    public String getArea_name() {
        return area_name;
    }

    public void setArea_name(String area_name) {
        this.area_name = area_name;
    }

    public String getArea_parent_id() {
        return area_parent_id;
    }

    public void setArea_parent_id(String area_parent_id) {
        this.area_parent_id = area_parent_id;
    }

    public String getArea_type() {
        return area_type;
    }

    public void setArea_type(String area_type) {
        this.area_type = area_type;
    }

    public boolean typeProvince() {
        return "1".equals(area_type);
    }

    public boolean typeCity() {
        return "2".equals(area_type);
    }

    public boolean typeArea() {
        return "3".equals(area_type);
    }

    @Override
    public String toString() {
        return "MsAreaCode{area_code='" + area_code + '\'' +
                ", area_name='" + area_name + '\'' +
                ", area_parent_id='" + area_parent_id + '\'' +
                ", area_type='" + area_type + '\'' +
                '}';
    }
}
