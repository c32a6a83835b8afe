package com.dalveRex.view.model;

/**
 * 首页资讯
 */
public class News {

    private String title;
    private String desc;
    private String imgurl;
    private String create_time;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    @Override
    public String toString() {
        return "News{title='" + title + '\'' +
                ", desc='" + desc + '\'' +
                ", imgurl='" + imgurl + '\'' +
                ", create_time='" + create_time + '\'' +
                '}';
    }
}
