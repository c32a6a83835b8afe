/*
 * Declares the realmGet$/realmSet$ accessor pairs that a Realm proxy implements for a record with
 * forty fields: twenty-eight String, seven int, four double and one float. Each getter takes no
 * argument, and each setter takes a value of exactly the type its getter returns. Changing one
 * field's type therefore means changing both of its methods together. The order of the methods has
 * no effect on how they are called.
 */
package io.realm;

public interface UserInfoRealmProxyInterface {
    String realmGet$user_login();
    void realmSet$user_login(String value);
    /**
     * This amount is a double, but freeze_money below is a float, so moving a value from here into
     * that setter needs an explicit cast and can lose precision.
     */
    double realmGet$user_money();
    void realmSet$user_money(double value);
    String realmGet$com_name();
    void realmSet$com_name(String value);
    String realmGet$birthday();
    void realmSet$birthday(String value);
    String realmGet$last_login_time();
    void realmSet$last_login_time(String value);
    int realmGet$sex();
    void realmSet$sex(int value);
    String realmGet$signature();
    void realmSet$signature(String value);
    String realmGet$user_pass();
    void realmSet$user_pass(String value);
    String realmGet$pay_pwd();
    void realmSet$pay_pwd(String value);
    int realmGet$score();
    void realmSet$score(int value);
    String realmGet$registerid();
    void realmSet$registerid(String value);
    String realmGet$avatar();
    void realmSet$avatar(String value);
    /**
     * This is the only float pair in the interface; every other fractional field uses double.
     */
    float realmGet$freeze_money();
    void realmSet$freeze_money(float value);
    String realmGet$user_activation_key();
    void realmSet$user_activation_key(String value);
    String realmGet$bus_licence();
    void realmSet$bus_licence(String value);
    String realmGet$user_nicename();
    void realmSet$user_nicename(String value);
    String realmGet$user_email();
    void realmSet$user_email(String value);
    String realmGet$user_url();
    void realmSet$user_url(String value);
    String realmGet$create_time();
    void realmSet$create_time(String value);
    String realmGet$user_nopic1();
    void realmSet$user_nopic1(String value);
    String realmGet$user_nopic2();
    void realmSet$user_nopic2(String value);
    /**
     * The numeric id is an int and can never be null, unlike the String province_id and city_id
     * fields further down.
     */
    int realmGet$id();
    void realmSet$id(int value);
    int realmGet$user_type();
    void realmSet$user_type(int value);
    double realmGet$user_proceeds();
    void realmSet$user_proceeds(double value);
    /**
     * The lat and lng pairs both use double, so a coordinate keeps full double precision through
     * the proxy.
     */
    double realmGet$lat();
    void realmSet$lat(double value);
    double realmGet$lng();
    void realmSet$lng(double value);
    String realmGet$user_nopic();
    void realmSet$user_nopic(String value);
    int realmGet$user_status();
    void realmSet$user_status(int value);
    String realmGet$icon();
    void realmSet$icon(String value);
    String realmGet$last_login_ip();
    void realmSet$last_login_ip(String value);
    String realmGet$user_no();
    void realmSet$user_no(String value);
    int realmGet$user_no_status();
    void realmSet$user_no_status(int value);
    String realmGet$bank_name();
    void realmSet$bank_name(String value);
    String realmGet$card_no();
    void realmSet$card_no(String value);
    /**
     * geohash is stored as a String here, separately from lat and lng.
     */
    String realmGet$geohash();
    void realmSet$geohash(String value);
    String realmGet$merchantsType();
    void realmSet$merchantsType(String value);
    int realmGet$identity_type();
    void realmSet$identity_type(int value);
    String realmGet$province_id();
    void realmSet$province_id(String value);
    String realmGet$city_id();
    void realmSet$city_id(String value);
    String realmGet$vipdescribe();
    void realmSet$vipdescribe(String value);
}
