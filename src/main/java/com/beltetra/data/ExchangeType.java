package com.beltetra.data;

import java.io.Serializable;

/**
 * 兑换机构类型（Org getType 返回）。
 */
public class ExchangeType implements Serializable {
    private int id;
    private String name;
}
