package com.beltetra.data;

/**
 * 银行卡列表类型（页签：0 全部、1 充值卡、2 到账卡），value 为接口参数 kind。
 */
public enum EnumCardType {
    RECHARGE_CARDS(1),
    ACCOUNT_CARDS(2);

    private int value;

    EnumCardType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static EnumCardType getCardTypeFromValue(int value) {
        for (EnumCardType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }
}
