package com.bean;

/**
 * 首页功能栏目：图标、名称、说明文字
 */
public class TabColumn {

    private int drawableId;
    private String columnName;
    private String remark;
    private Class<?> intent;

    public TabColumn(int drawableId, String columnName, Class<?> intent) {
        this.drawableId = drawableId;
        this.columnName = columnName;
        this.intent = intent;
    }

    public int getDrawableId() {
        return drawableId;
    }

    public void setDrawableId(int drawableId) {
        this.drawableId = drawableId;
    }

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Class<?> getIntent() {
        return intent;
    }

    public void setIntent(Class<?> intent) {
        this.intent = intent;
    }
}
