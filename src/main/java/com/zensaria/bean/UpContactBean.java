/*
 * Pairs a mobile number with a full name, both set by the constructor and left public.
 */
package com.zensaria.bean;

public class UpContactBean {
    public String mobile;
    public String fullName;

    public UpContactBean(String mobile, String fullName) {
        this.mobile = mobile;
        this.fullName = fullName;
    }
}
