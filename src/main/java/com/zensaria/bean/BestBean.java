/*
 * Display row of icon id, title, time and value, all set by the constructor; runId stays null
 * until it is assigned.
 */
package com.zensaria.bean;

public class BestBean {

    public BestBean(int iconid, String title, String time, String value) {

        iconId = iconid;
        this.title = title;
        this.time = time;
        this.value = value;
    }

    public int iconId;
    public String title;

    public String time;

    public String value;

    public String runId;
}
