/*
 * Keeps one bank card as a Realm object, with identity, contact and card fields keyed by an int
 * id. Each public getter and setter goes through the matching realmGet$ or realmSet$ method
 * instead of the field. A Realm proxy subclass can therefore override those methods to read and
 * write the stored row while the object is managed, and an unmanaged instance simply uses its own
 * fields. Two derived getters build display text: a label from the int type, and the last four
 * characters of cardno.
 */
package com.beltetra.data;

import android.text.TextUtils;

import io.realm.BankCardRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class BankCard extends RealmObject implements BankCardRealmProxyInterface {

    /**
     * Realm primary key, so no two stored cards can share an id; as an int it carries 0 until set.
     */
    @PrimaryKey
    private int id;
    private String name; // 银行名称
    private String idcard;//身份证号
    private String code;//银行卡号
    private String phone;
    private int user_id;
    private String cardno;//	卡号
    /**
     * Only 0 is told apart by getBankCardTypeName; any other value, not just 1, yields the
     * savings-card label.
     */
    private int type;//	卡类型（0-信用卡，1-储蓄卡）
    private String bindid;
    private String validthru;    //有效期
    private String identityid;    //身份证号
    private String brname;    //银行名称
    /**
     * kind and curr each describe the currency with their own codes, and nothing here keeps the
     * two consistent.
     */
    private int kind;    //卡币种类型(1-人民币，2-美元)
    private String curr;    //卡币种(156-人民币，840-美元)

    public int getId() {
        return realmGet$id();
    }

    public void setId(int id) {
        realmSet$id(id);
    }

    public String getName() {
        return realmGet$name();
    }

    public void setName(String name) {
        realmSet$name(name);
    }

    public String getIdcard() {
        return realmGet$idcard();
    }

    public void setIdcard(String idcard) {
        realmSet$idcard(idcard);
    }

    public String getCode() {
        return realmGet$code();
    }

    public void setCode(String code) {
        realmSet$code(code);
    }

    public String getPhone() {
        return realmGet$phone();
    }

    public void setPhone(String phone) {
        realmSet$phone(phone);
    }

    public int getUser_id() {
        return realmGet$user_id();
    }

    public void setUser_id(int user_id) {
        realmSet$user_id(user_id);
    }

    public String getCardno() {
        return realmGet$cardno();
    }

    public void setCardno(String cardno) {
        realmSet$cardno(cardno);
    }

    public int getType() {
        return realmGet$type();
    }

    public void setType(int type) {
        realmSet$type(type);
    }

    public String getBindid() {
        return realmGet$bindid();
    }

    public void setBindid(String bindid) {
        realmSet$bindid(bindid);
    }

    public String getValidthru() {
        return realmGet$validthru();
    }

    public void setValidthru(String validthru) {
        realmSet$validthru(validthru);
    }

    public String getIdentityid() {
        return realmGet$identityid();
    }

    public void setIdentityid(String identityid) {
        realmSet$identityid(identityid);
    }

    public String getBrname() {
        return realmGet$brname();
    }

    public void setBrname(String brname) {
        realmSet$brname(brname);
    }

    public int getKind() {
        return realmGet$kind();
    }

    public void setKind(int kind) {
        realmSet$kind(kind);
    }

    public String getCurr() {
        return realmGet$curr();
    }

    public void setCurr(String curr) {
        realmSet$curr(curr);
    }

    /**
     * Starts from an empty name and fills it by switch: 0 sets the credit-card label, while 1 and
     * every other value end on the savings-card label, so each path returns non-empty text.
     */
    public String getBankCardTypeName() {
        String name = "";
        switch (realmGet$type()) {
            case 0:
                name = "信用卡";
                break;
            case 1:
                name = "储蓄卡";
				default:name="储蓄卡";
				break;
        }
        return name;
    }

    /**
     * Gives "" when cardno is null or empty, the whole value when it has four characters or fewer,
     * and otherwise the last four: for "123456789", length 9, substring(5, 9) returns "6789".
     * Every step reads cardno again through realmGet$cardno, so a managed card reads its stored
     * value each time.
     */
    public String getCardNoLast4() {
        if (TextUtils.isEmpty(realmGet$cardno())) return "";
        return realmGet$cardno().length() <= 4 ? realmGet$cardno() : realmGet$cardno().substring(realmGet$cardno().length() - 4, realmGet$cardno().length());
    }

    /**
     * Base implementations of the BankCardRealmProxyInterface getters; they return the plain
     * fields, which is what an unmanaged card uses.
     */
    @Override
    public String realmGet$bindid() {
        return bindid;
    }

    @Override
    public String realmGet$brname() {
        return brname;
    }

    @Override
    public String realmGet$cardno() {
        return cardno;
    }

    @Override
    public String realmGet$code() {
        return code;
    }

    @Override
    public String realmGet$curr() {
        return curr;
    }

    @Override
    public int realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$idcard() {
        return idcard;
    }

    @Override
    public String realmGet$identityid() {
        return identityid;
    }

    @Override
    public int realmGet$kind() {
        return kind;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public String realmGet$phone() {
        return phone;
    }

    @Override
    public int realmGet$type() {
        return type;
    }

    @Override
    public int realmGet$user_id() {
        return user_id;
    }

    @Override
    public String realmGet$validthru() {
        return validthru;
    }

    /**
     * The matching setters write the plain fields with no checks, so null text and any int value
     * are kept as given.
     */
    @Override
    public void realmSet$bindid(String bindid) {
        this.bindid = bindid;
    }

    @Override
    public void realmSet$brname(String brname) {
        this.brname = brname;
    }

    @Override
    public void realmSet$cardno(String cardno) {
        this.cardno = cardno;
    }

    @Override
    public void realmSet$code(String code) {
        this.code = code;
    }

    @Override
    public void realmSet$curr(String curr) {
        this.curr =curr;
    }

    @Override
    public void realmSet$id(int id) {
        this.id = id;
    }

    @Override
    public void realmSet$idcard(String idcard) {
        this.idcard = idcard;
    }

    @Override
    public void realmSet$identityid(String identityid) {
        this.identityid = identityid;
    }

    @Override
    public void realmSet$kind(int kind) {
        this.kind = kind;
    }

    @Override
    public void realmSet$name(String name) {
        this. name=name;
    }

    @Override
    public void realmSet$phone(String phone) {
        this.phone =phone;
    }

    @Override
    public void realmSet$type(int type) {
        this.type = type;
    }

    @Override
    public void realmSet$user_id(int user_id) {
        this.user_id = user_id;
    }

    @Override
    public void realmSet$validthru(String validthru) {
        this.validthru = validthru;
    }
}
