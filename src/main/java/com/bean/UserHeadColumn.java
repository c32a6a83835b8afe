package com.bean;

/**
 * 上传照片栏目：已选图片的路径、栏目名称；intent 为 null 时不显示图片
 */
public class UserHeadColumn {

    private String drawableUrl;
    private String columnName;
    private Class<?> intent;

    public UserHeadColumn(String drawableUrl, String columnName, Class<?> intent) {
        this.drawableUrl = drawableUrl;
        this.columnName = columnName;
        this.intent = intent;
    }

    public String getDrawableUrl() {
        return drawableUrl;
    }

    public void setDrawableUrl(String drawableUrl) {
        this.drawableUrl = drawableUrl;
    }

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public Class<?> getIntent() {
        return intent;
    }

    public void setIntent(Class<?> intent) {
        this.intent = intent;
    }
}
