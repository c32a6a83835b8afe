/*
 * Serializable record of one user's account data, with every field held as text and most fields
 * given a getter and setter pair. CongziPassActivity gets an instance through the app object and
 * reads its id and user_type. Values that look numeric, such as balances, score and coordinates,
 * stay strings, so each reader parses them itself. toString builds a one-line dump of most fields.
 */
package com.beltetra.serizedatas;

import java.io.Serializable;

public class Datas_load implements Serializable {
    /**
     * Fixed version id for Java serialization; a stored or passed instance can be read back only
     * while the reading class carries this same value.
     */
    private static final long serialVersionUID = 8393921525297865550L;
    //用户信息
    public String birthday;
    public String bank_name;
    //性别
    public String sex;
    //积分
    public String score;
    /**
     * Three separate image text fields, each with its own accessors; nothing in this class links
     * their values to one another.
     */
    public String user_nopic;
    /**
     * Coordinates are kept as text and are not checked or parsed, so a reader gets whatever string
     * was set, or null.
     */
    public String lng;
    public String last_login_ip;
    public String user_email;
    public String registerid;
    public String city_id;
    //用户id
    public String id;
    /**
     * icon and vipdescribe have no accessors and are left out of toString, so they can be reached
     * only through their public fields.
     */
    public String icon;
    public String user_activation_key;
    //冻结金额
    public String freeze_money;
    //支付密码
    public String pay_pwd;
    //账户余额
    public String user_money;
    public String user_nopic1;
    public String user_nopic2;
    public String lat;
    public String signature;
    //账户可提现金额
    public String user_proceeds;
    /**
     * user_no_status and user_status are separate status strings, and this class gives neither a
     * fixed set of values.
     */
    public String user_no_status;
    public String user_login;
    public String province_id;
    //用户状态
    public String user_type;
    /**
     * Time values are plain strings, and this class imposes no format on them.
     */
    public String last_login_time;
    public String user_nicename;
    public String user_status;
    public String user_url;
    //商户号
    public String user_no;
    //银行卡号
    public String card_no;
    //头像
    public String avatar;
    //营业执照
    public String bus_licence;
    public String geohash;
    public String user_pass;
    //身份类型
    public String identity_type;
    public String create_time;
    //公司名称
    public String com_name;
    //商家类型
    public String merchantsType;
    //会员到期时间
    public String vipdescribe;

    /**
     * Each accessor only reads or writes its public field, with no checks, so null or empty text
     * is accepted. Direct field access and the accessors see the same value.
     */
    public String getCom_name() {
        return com_name;
    }

    public void setCom_name(String com_name) {
        this.com_name = com_name;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getMerchantsType() {
        return merchantsType;
    }

    public void setMerchantsType(String merchantsType) {
        this.merchantsType = merchantsType;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getBank_name() {
        return bank_name;
    }

    public void setBank_name(String bank_name) {
        this.bank_name = bank_name;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getUser_nopic() {
        return user_nopic;
    }

    public void setUser_nopic(String user_nopic) {
        this.user_nopic = user_nopic;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getLast_login_ip() {
        return last_login_ip;
    }

    public void setLast_login_ip(String last_login_ip) {
        this.last_login_ip = last_login_ip;
    }

    public String getUser_email() {
        return user_email;
    }

    public void setUser_email(String user_email) {
        this.user_email = user_email;
    }

    public String getRegisterid() {
        return registerid;
    }

    public void setRegisterid(String registerid) {
        this.registerid = registerid;
    }

    public String getCity_id() {
        return city_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    /**
     * CongziPassActivity takes this value as its user_id.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUser_activation_key() {
        return user_activation_key;
    }

    public void setUser_activation_key(String user_activation_key) {
        this.user_activation_key = user_activation_key;
    }

    /**
     * freeze_money, user_money and user_proceeds are money amounts kept as text. Any arithmetic
     * needs parsing first, and a null or non-number value fails at that point.
     */
    public String getFreeze_money() {
        return freeze_money;
    }

    public void setFreeze_money(String freeze_money) {
        this.freeze_money = freeze_money;
    }

    public String getPay_pwd() {
        return pay_pwd;
    }

    public void setPay_pwd(String pay_pwd) {
        this.pay_pwd = pay_pwd;
    }

    public String getUser_money() {
        return user_money;
    }

    public void setUser_money(String user_money) {
        this.user_money = user_money;
    }

    public String getUser_nopic1() {
        return user_nopic1;
    }

    public String getUser_nopic2() {
        return user_nopic2;
    }

    public void setUser_nopic1(String user_nopic1) {
        this.user_nopic1 = user_nopic1;
    }

    public void setUser_nopic2(String user_nopic2) {
        this.user_nopic2 = user_nopic2;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getUser_proceeds() {
        return user_proceeds;
    }

    public void setUser_proceeds(String user_proceeds) {
        this.user_proceeds = user_proceeds;
    }

    public String getUser_no_status() {
        return user_no_status;
    }

    public void setUser_no_status(String user_no_status) {
        this.user_no_status = user_no_status;
    }

    public String getUser_login() {
        return user_login;
    }

    public void setUser_login(String user_login) {
        this.user_login = user_login;
    }

    public String getProvince_id() {
        return province_id;
    }

    public void setProvince_id(String province_id) {
        this.province_id = province_id;
    }

    /**
     * CongziPassActivity passes this to Integer.parseInt, so a null or non-digit value throws
     * NumberFormatException when that screen loads its data.
     */
    public String getUser_type() {
        return user_type;
    }

    public void setUser_type(String user_type) {
        this.user_type = user_type;
    }

    public String getLast_login_time() {
        return last_login_time;
    }

    public void setLast_login_time(String last_login_time) {
        this.last_login_time = last_login_time;
    }

    public String getUser_nicename() {
        return user_nicename;
    }

    public void setUser_nicename(String user_nicename) {
        this.user_nicename = user_nicename;
    }

    public String getUser_status() {
        return user_status;
    }

    public void setUser_status(String user_status) {
        this.user_status = user_status;
    }

    public String getUser_url() {
        return user_url;
    }

    public void setUser_url(String user_url) {
        this.user_url = user_url;
    }

    public String getUser_no() {
        return user_no;
    }

    public void setUser_no(String user_no) {
        this.user_no = user_no;
    }

    public String getCard_no() {
        return card_no;
    }

    public void setCard_no(String card_no) {
        this.card_no = card_no;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getBus_licence() {
        return bus_licence;
    }

    public void setBus_licence(String bus_licence) {
        this.bus_licence = bus_licence;
    }

    public String getGeohash() {
        return geohash;
    }

    public void setGeohash(String geohash) {
        this.geohash = geohash;
    }

    public String getUser_pass() {
        return user_pass;
    }

    public void setUser_pass(String user_pass) {
        this.user_pass = user_pass;
    }

    public String getIdentity_type() {
        return identity_type;
    }

    public void setIdentity_type(String identity_type) {
        this.identity_type = identity_type;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    /**
     * Fields appear in declaration order except icon and vipdescribe, which are skipped; com_name
     * and merchantsType come last. Each value is quoted as stored, so a null birthday prints as
     * birthday='null'.
     */
    @Override
    public String toString() {
        // pay_pwd, user_pass, card_no and the other values are written out exactly as stored, so
        // anything that prints or logs this string carries them.
        return "Datas_load{" +
                "birthday='" + birthday + '\'' +
                ", bank_name='" + bank_name + '\'' +
                ", sex='" + sex + '\'' +
                ", score='" + score + '\'' +
                ", user_nopic='" + user_nopic + '\'' +
                ", lng='" + lng + '\'' +
                ", last_login_ip='" + last_login_ip + '\'' +
                ", user_email='" + user_email + '\'' +
                ", registerid='" + registerid + '\'' +
                ", city_id='" + city_id + '\'' +
                ", id='" + id + '\'' +
                ", user_activation_key='" + user_activation_key + '\'' +
                ", freeze_money='" + freeze_money + '\'' +
                ", pay_pwd='" + pay_pwd + '\'' +
                ", user_money='" + user_money + '\'' +
                ", user_nopic1='" + user_nopic1 + '\'' +
                ", user_nopic2='" + user_nopic2 + '\'' +
                ", lat='" + lat + '\'' +
                ", signature='" + signature + '\'' +
                ", user_proceeds='" + user_proceeds + '\'' +
                ", user_no_status='" + user_no_status + '\'' +
                ", user_login='" + user_login + '\'' +
                ", province_id='" + province_id + '\'' +
                ", user_type='" + user_type + '\'' +
                ", last_login_time='" + last_login_time + '\'' +
                ", user_nicename='" + user_nicename + '\'' +
                ", user_status='" + user_status + '\'' +
                ", user_url='" + user_url + '\'' +
                ", user_no='" + user_no + '\'' +
                ", card_no='" + card_no + '\'' +
                ", avatar='" + avatar + '\'' +
                ", bus_licence='" + bus_licence + '\'' +
                ", geohash='" + geohash + '\'' +
                ", user_pass='" + user_pass + '\'' +
                ", identity_type='" + identity_type + '\'' +
                ", create_time='" + create_time + '\'' +
                ", com_name='" + com_name + '\'' +
                ", merchantsType='" + merchantsType + '\'' +
                '}';
    }
}
