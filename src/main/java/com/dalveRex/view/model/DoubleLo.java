package com.dalveRex.view.model;

/**
 * 彩票一期：彩种、期号、开售/截止时间、开奖号码和状态（2 为待开奖）
 */
public class DoubleLo {

    private String lotteryid;
    private String title;
    private String issue;
    private String starttime;
    private String endtime;
    private String bonuscode;
    private String status;

    public String getLotteryid() {
        return lotteryid;
    }

    public void setLotteryid(String lotteryid) {
        this.lotteryid = lotteryid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIssue() {
        return issue;
    }

    public void setIssue(String issue) {
        this.issue = issue;
    }

    public String getStarttime() {
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public String getBonuscode() {
        return bonuscode;
    }

    public void setBonuscode(String bonuscode) {
        this.bonuscode = bonuscode;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "DoubleLo{lotteryid='" + lotteryid + '\'' +
                ", title='" + title + '\'' +
                ", issue='" + issue + '\'' +
                ", starttime='" + starttime + '\'' +
                ", endtime='" + endtime + '\'' +
                ", bonuscode='" + bonuscode + '\'' +
                ", status='" + status + '\'' +
                '}';
    }
}
