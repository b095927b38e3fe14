/*
 * Serializable envelope with five top-level float pairs prefixed t and a (Awa, Cal, Ste, Dis,
 * Wei), a Meta status, and a tList of per-report rows. Each row has int activeTime, duration,
 * distance and pedometer, plus float kCalories and weight.
 */
package com.zensaria.bean;

import java.io.Serializable;
import java.util.List;

public class DayStatisticsBean implements Serializable {

    public Object data;

    public Object entity;

    public Meta meta;

    public float tAwa;

    public float aAwa;

    public float aCal;

    public float aSte;

    public float tDis;

    public float aWei;

    public float tWei;

    public float aDis;

    public float tCal;

    public class Meta implements Serializable {
        public Boolean success;

        public String message;

        public int messageCode;

    }


    /**
     * Belongs to the outer class even though it follows Meta, and completes the tSte and aSte
     * pair.
     */
    public float tSte;

    public List<TList> tList;

    public class TList implements Serializable {

        public int  activeTime;

        public String personReportId;

        public int  duration;

        public String userCode;

        public String createTime;

        public String lastUpdTime;

        public int  distance;

        public int  pedometer;

        public String timeStamp;

        public float kCalories;

        public float weight;
    }

}
