package com.bean;

/**
 * 首页轮播图：图片地址、标题、点击打开的链接
 */
public class Banner {

    private String ad_name;
    private String ad_pic;
    private String ad_url;

    public String getAd_name() {
        return ad_name;
    }

    public void setAd_name(String ad_name) {
        this.ad_name = ad_name;
    }

    public String getAd_pic() {
        return ad_pic;
    }

    public void setAd_pic(String ad_pic) {
        this.ad_pic = ad_pic;
    }

    public String getAd_url() {
        return ad_url;
    }

    public void setAd_url(String ad_url) {
        this.ad_url = ad_url;
    }

    @Override
    public String toString() {
        return "Banner{ad_name='" + ad_name + '\'' +
                ", ad_pic='" + ad_pic + '\'' +
                ", ad_url='" + ad_url + '\'' +
                '}';
    }
}
