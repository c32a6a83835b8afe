/*
 * Pairs a phone String with a name String, both public and set by the constructor.
 */
package com.beltetra.data;

public class Data_fuck {
    public Data_fuck(String phone, String name) {
        this.phone = phone;
        this.name = name;
    }
    public String phone;
    public String name;
}
