package com.bean;

/**
 * 列表底部的按钮栏目
 */
public class FootItem {

    private String columnName;

    public FootItem(String columnName) {
        this.columnName = columnName;
    }

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }
}
