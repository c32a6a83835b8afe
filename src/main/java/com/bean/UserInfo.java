package com.bean;

import io.realm.RealmObject;
import io.realm.UserInfoRealmProxyInterface;
import io.realm.annotations.PrimaryKey;

/**
 * 登录返回的用户信息，存入 Realm。公开的 getter/setter 经由 realmGet$/realmSet$ 读写，
 * 这样托管对象的 Realm 代理可以接管这些访问。
 */
public class UserInfo extends RealmObject implements UserInfoRealmProxyInterface {

    private String user_login;
    private double user_money;
    private String com_name;
    private String birthday;
    private String last_login_time;
    private int sex;
    private String signature;
    private String user_pass;
    private String pay_pwd;
    private int score;
    private String registerid;
    private String avatar;
    private float freeze_money;
    private String user_activation_key;
    private String bus_licence;
    private String user_nicename;
    private String user_email;
    private String user_url;
    private String create_time;
    private String user_nopic1;
    private String user_nopic2;
    @PrimaryKey
    private int id;
    private int user_type;
    private double user_proceeds;
    private double lat;
    private double lng;
    private String user_nopic;
    private int user_status;
    private String icon;
    private String last_login_ip;
    private String user_no;
    private int user_no_status;
    private String bank_name;
    private String card_no;
    private String geohash;
    private String merchantsType;
    private int identity_type;
    private String province_id;
    private String city_id;
    private String vipdescribe;

    public String getIcon() {
        return realmGet$icon();
    }

    public void setIcon(String icon) {
        realmSet$icon(icon);
    }

    public String getVipdescribe() {
        return realmGet$vipdescribe();
    }

    public void setVipdescribe(String vipdescribe) {
        realmSet$vipdescribe(vipdescribe);
    }

    @Override
    public String realmGet$user_login() {
        return user_login;
    }

    @Override
    public void realmSet$user_login(String value) {
        this.user_login = value;
    }

    @Override
    public double realmGet$user_money() {
        return user_money;
    }

    @Override
    public void realmSet$user_money(double value) {
        this.user_money = value;
    }

    @Override
    public String realmGet$com_name() {
        return com_name;
    }

    @Override
    public void realmSet$com_name(String value) {
        this.com_name = value;
    }

    @Override
    public String realmGet$birthday() {
        return birthday;
    }

    @Override
    public void realmSet$birthday(String value) {
        this.birthday = value;
    }

    @Override
    public String realmGet$last_login_time() {
        return last_login_time;
    }

    @Override
    public void realmSet$last_login_time(String value) {
        this.last_login_time = value;
    }

    @Override
    public int realmGet$sex() {
        return sex;
    }

    @Override
    public void realmSet$sex(int value) {
        this.sex = value;
    }

    @Override
    public String realmGet$signature() {
        return signature;
    }

    @Override
    public void realmSet$signature(String value) {
        this.signature = value;
    }

    @Override
    public String realmGet$user_pass() {
        return user_pass;
    }

    @Override
    public void realmSet$user_pass(String value) {
        this.user_pass = value;
    }

    @Override
    public String realmGet$pay_pwd() {
        return pay_pwd;
    }

    @Override
    public void realmSet$pay_pwd(String value) {
        this.pay_pwd = value;
    }

    @Override
    public int realmGet$score() {
        return score;
    }

    @Override
    public void realmSet$score(int value) {
        this.score = value;
    }

    @Override
    public String realmGet$registerid() {
        return registerid;
    }

    @Override
    public void realmSet$registerid(String value) {
        this.registerid = value;
    }

    @Override
    public String realmGet$avatar() {
        return avatar;
    }

    @Override
    public void realmSet$avatar(String value) {
        this.avatar = value;
    }

    @Override
    public float realmGet$freeze_money() {
        return freeze_money;
    }

    @Override
    public void realmSet$freeze_money(float value) {
        this.freeze_money = value;
    }

    @Override
    public String realmGet$user_activation_key() {
        return user_activation_key;
    }

    @Override
    public void realmSet$user_activation_key(String value) {
        this.user_activation_key = value;
    }

    @Override
    public String realmGet$bus_licence() {
        return bus_licence;
    }

    @Override
    public void realmSet$bus_licence(String value) {
        this.bus_licence = value;
    }

    @Override
    public String realmGet$user_nicename() {
        return user_nicename;
    }

    @Override
    public void realmSet$user_nicename(String value) {
        this.user_nicename = value;
    }

    @Override
    public String realmGet$user_email() {
        return user_email;
    }

    @Override
    public void realmSet$user_email(String value) {
        this.user_email = value;
    }

    @Override
    public String realmGet$user_url() {
        return user_url;
    }

    @Override
    public void realmSet$user_url(String value) {
        this.user_url = value;
    }

    @Override
    public String realmGet$create_time() {
        return create_time;
    }

    @Override
    public void realmSet$create_time(String value) {
        this.create_time = value;
    }

    @Override
    public String realmGet$user_nopic1() {
        return user_nopic1;
    }

    @Override
    public void realmSet$user_nopic1(String value) {
        this.user_nopic1 = value;
    }

    @Override
    public String realmGet$user_nopic2() {
        return user_nopic2;
    }

    @Override
    public void realmSet$user_nopic2(String value) {
        this.user_nopic2 = value;
    }

    @Override
    public int realmGet$id() {
        return id;
    }

    @Override
    public void realmSet$id(int value) {
        this.id = value;
    }

    @Override
    public int realmGet$user_type() {
        return user_type;
    }

    @Override
    public void realmSet$user_type(int value) {
        this.user_type = value;
    }

    @Override
    public double realmGet$user_proceeds() {
        return user_proceeds;
    }

    @Override
    public void realmSet$user_proceeds(double value) {
        this.user_proceeds = value;
    }

    @Override
    public double realmGet$lat() {
        return lat;
    }

    @Override
    public void realmSet$lat(double value) {
        this.lat = value;
    }

    @Override
    public double realmGet$lng() {
        return lng;
    }

    @Override
    public void realmSet$lng(double value) {
        this.lng = value;
    }

    @Override
    public String realmGet$user_nopic() {
        return user_nopic;
    }

    @Override
    public void realmSet$user_nopic(String value) {
        this.user_nopic = value;
    }

    @Override
    public int realmGet$user_status() {
        return user_status;
    }

    @Override
    public void realmSet$user_status(int value) {
        this.user_status = value;
    }

    @Override
    public String realmGet$icon() {
        return icon;
    }

    @Override
    public void realmSet$icon(String value) {
        this.icon = value;
    }

    @Override
    public String realmGet$last_login_ip() {
        return last_login_ip;
    }

    @Override
    public void realmSet$last_login_ip(String value) {
        this.last_login_ip = value;
    }

    @Override
    public String realmGet$user_no() {
        return user_no;
    }

    @Override
    public void realmSet$user_no(String value) {
        this.user_no = value;
    }

    @Override
    public int realmGet$user_no_status() {
        return user_no_status;
    }

    @Override
    public void realmSet$user_no_status(int value) {
        this.user_no_status = value;
    }

    @Override
    public String realmGet$bank_name() {
        return bank_name;
    }

    @Override
    public void realmSet$bank_name(String value) {
        this.bank_name = value;
    }

    @Override
    public String realmGet$card_no() {
        return card_no;
    }

    @Override
    public void realmSet$card_no(String value) {
        this.card_no = value;
    }

    @Override
    public String realmGet$geohash() {
        return geohash;
    }

    @Override
    public void realmSet$geohash(String value) {
        this.geohash = value;
    }

    @Override
    public String realmGet$merchantsType() {
        return merchantsType;
    }

    @Override
    public void realmSet$merchantsType(String value) {
        this.merchantsType = value;
    }

    @Override
    public int realmGet$identity_type() {
        return identity_type;
    }

    @Override
    public void realmSet$identity_type(int value) {
        this.identity_type = value;
    }

    @Override
    public String realmGet$province_id() {
        return province_id;
    }

    @Override
    public void realmSet$province_id(String value) {
        this.province_id = value;
    }

    @Override
    public String realmGet$city_id() {
        return city_id;
    }

    @Override
    public void realmSet$city_id(String value) {
        this.city_id = value;
    }

    @Override
    public String realmGet$vipdescribe() {
        return vipdescribe;
    }

    @Override
    public void realmSet$vipdescribe(String value) {
        this.vipdescribe = value;
    }
}
