/*
 * Data holder with twenty-three String fields, each with a plain getter and setter, plus a
 * toString that prints every field. It repeats all eighteen of Ticket's field names and adds
 * ticketid, issuestatus, salemoney, bonusmoney and bonuscode. Setters store values as given, null
 * included, with no checks or parsing. Money and status values therefore stay textual, and callers
 * must convert them.
 */
package com.dalveRex.view.model;

/**
 * Does not extend Ticket or implement Serializable. The shared fields are separate copies, so a
 * TicketDteal cannot be used where a Ticket or a Serializable is expected.
 */
public class TicketDteal {

    /**
     * All fields start as null. A setter never changes any field other than its own.
     */
    private String id ;
    private String ticketuser ;
    /**
     * ticketid is a separate field from id, and the two are set independently.
     */
    private String ticketid	;
    private String lotteryid ;
    private String title ;
    private String issue ;
    private String childtype  ;
    private String saletype ;
    private String lotterycode  ;
    private String appnumbers  ;
    private String lotterynumber  ;
    private String  lotteryvalue ;
    private String errorcode  ;
    private String errormsg  ;
    private String ticketstatus  ;
    private String zjstatus  ;
    private String prebonusvalue  ;
    private String bonusvalue    ;
    private String createtime  ;
    /**
     * The four fields from here down exist only in this class, not in Ticket.
     */
    private String issuestatus  ;
    private String salemoney  ;
    private String bonusmoney  ;
    private String bonuscode  ;


    /**
     * Getters return the stored reference unchanged.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTicketuser() {
        return ticketuser;
    }

    public void setTicketuser(String ticketuser) {
        this.ticketuser = ticketuser;
    }

    public String getTicketid() {
        return ticketid;
    }

    public void setTicketid(String ticketid) {
        this.ticketid = ticketid;
    }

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

    public String getChildtype() {
        return childtype;
    }

    public void setChildtype(String childtype) {
        this.childtype = childtype;
    }

    public String getSaletype() {
        return saletype;
    }

    public void setSaletype(String saletype) {
        this.saletype = saletype;
    }

    public String getLotterycode() {
        return lotterycode;
    }

    public void setLotterycode(String lotterycode) {
        this.lotterycode = lotterycode;
    }

    public String getAppnumbers() {
        return appnumbers;
    }

    public void setAppnumbers(String appnumbers) {
        this.appnumbers = appnumbers;
    }

    public String getLotterynumber() {
        return lotterynumber;
    }

    public void setLotterynumber(String lotterynumber) {
        this.lotterynumber = lotterynumber;
    }

    public String getLotteryvalue() {
        return lotteryvalue;
    }

    public void setLotteryvalue(String lotteryvalue) {
        this.lotteryvalue = lotteryvalue;
    }

    public String getErrorcode() {
        return errorcode;
    }

    public void setErrorcode(String errorcode) {
        this.errorcode = errorcode;
    }

    public String getErrormsg() {
        return errormsg;
    }

    public void setErrormsg(String errormsg) {
        this.errormsg = errormsg;
    }

    public String getTicketstatus() {
        return ticketstatus;
    }

    public void setTicketstatus(String ticketstatus) {
        this.ticketstatus = ticketstatus;
    }

    public String getZjstatus() {
        return zjstatus;
    }

    public void setZjstatus(String zjstatus) {
        this.zjstatus = zjstatus;
    }

    public String getPrebonusvalue() {
        return prebonusvalue;
    }

    public void setPrebonusvalue(String prebonusvalue) {
        this.prebonusvalue = prebonusvalue;
    }

    public String getBonusvalue() {
        return bonusvalue;
    }

    public void setBonusvalue(String bonusvalue) {
        this.bonusvalue = bonusvalue;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getIssuestatus() {
        return issuestatus;
    }

    public void setIssuestatus(String issuestatus) {
        this.issuestatus = issuestatus;
    }

    public String getSalemoney() {
        return salemoney;
    }

    public void setSalemoney(String salemoney) {
        this.salemoney = salemoney;
    }

    public String getBonusmoney() {
        return bonusmoney;
    }

    public void setBonusmoney(String bonusmoney) {
        this.bonusmoney = bonusmoney;
    }

    public String getBonuscode() {
        return bonuscode;
    }

    public void setBonuscode(String bonuscode) {
        this.bonuscode = bonuscode;
    }

    /**
     * Lists all twenty-three fields in declaration order, each as name='value' separated by ", ".
     * Unset fields print as 'null'. For example, with only id set to "7", the output starts
     * TicketDteal{id='7', ticketuser='null' and ends bonuscode='null'}. Quote characters inside
     * values are not escaped. A new field appears here only if it is added to this string by hand.
     */
    @Override
    public String toString() {
        return "TicketDteal{" +
                "id='" + id + '\'' +
                ", ticketuser='" + ticketuser + '\'' +
                ", ticketid='" + ticketid + '\'' +
                ", lotteryid='" + lotteryid + '\'' +
                ", title='" + title + '\'' +
                ", issue='" + issue + '\'' +
                ", childtype='" + childtype + '\'' +
                ", saletype='" + saletype + '\'' +
                ", lotterycode='" + lotterycode + '\'' +
                ", appnumbers='" + appnumbers + '\'' +
                ", lotterynumber='" + lotterynumber + '\'' +
                ", lotteryvalue='" + lotteryvalue + '\'' +
                ", errorcode='" + errorcode + '\'' +
                ", errormsg='" + errormsg + '\'' +
                ", ticketstatus='" + ticketstatus + '\'' +
                ", zjstatus='" + zjstatus + '\'' +
                ", prebonusvalue='" + prebonusvalue + '\'' +
                ", bonusvalue='" + bonusvalue + '\'' +
                ", createtime='" + createtime + '\'' +
                ", issuestatus='" + issuestatus + '\'' +
                ", salemoney='" + salemoney + '\'' +
                ", bonusmoney='" + bonusmoney + '\'' +
                ", bonuscode='" + bonuscode + '\'' +
                '}';
    }

}
