/*
 * Row that pairs a type label and the average and total strings with a chart View; the constructor
 * sets all four, and the class is not Serializable.
 */
package com.zensaria.bean;

import android.view.View;

public class ItemChart {

    /** 类型 */
    public String type;

    /** 平均 */
    public String ave;

    /** 总 */
    public String total;

    /** 柱形图 */
    public View chart;

    public ItemChart(String type, String ave, String total, View chart) {

        this.type = type;
        this.ave = ave;
        this.total = total;
        this.chart = chart;
    }
}
