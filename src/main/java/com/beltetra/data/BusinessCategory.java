package com.beltetra.data;

import java.io.Serializable;

/**
 * 代付方式（Merchant getPayway 返回）。
 */
public class BusinessCategory implements Serializable {
    private int id;
    private String name;
}
