/*
 * Declares the realmGet$/realmSet$ accessor pairs through which a Realm proxy reads and writes a
 * record of four int fields and ten String fields. Each field has exactly one getter and one
 * matching setter of the same type, so any change to a field's type must be made to both methods
 * together.
 */
package io.realm;

public interface BankCardRealmProxyInterface {
    int realmGet$id();
    void realmSet$id(int value);
    int realmGet$user_id();
    void realmSet$user_id(int value);
    int realmGet$kind();
    void realmSet$kind(int value);
    int realmGet$type();
    void realmSet$type(int value);
    /**
     * From here on every pair uses String, so unlike the int pairs above, these values can be
     * null.
     */
    String realmGet$name();
    void realmSet$name(String value);
    String realmGet$code();
    void realmSet$code(String value);
    String realmGet$cardno();
    void realmSet$cardno(String value);
    String realmGet$idcard();
    void realmSet$idcard(String value);
    String realmGet$phone();
    void realmSet$phone(String value);
    String realmGet$brname();
    void realmSet$brname(String value);
    String realmGet$bindid();
    void realmSet$bindid(String value);
    String realmGet$validthru();
    void realmSet$validthru(String value);
    String realmGet$identityid();
    void realmSet$identityid(String value);
    String realmGet$curr();
    void realmSet$curr(String value);
}
