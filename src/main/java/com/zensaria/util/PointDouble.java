package com.zensaria.util;

/**
 * A point with double coordinates (x longitude, y latitude in ModifyOffset).
 */
public class PointDouble {

    public double x;
    public double y;

    public PointDouble(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
