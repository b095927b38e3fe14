package com.zensaria.bean;

import com.amap.api.maps.model.LatLng;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable, but the elements of its lists must also be serializable for the bean to be
 * written.
 */
public class CrashSportBean implements Serializable {

    /** 类型 0自由跑 1计划 2其他*/
    public int  type;

    /** 第几次 */
    public int second;

    /** 目标类型0距离1配速2时间 */
    public int goalType;

    /** 目标 为（时间,距离，配速，） */
    public String goal;

    /** 执行到某点 0热身1进入正式跑 2正式跑中 3缓跑 */
    public int befTime;

    /** 步长集合 */
    public List<Integer> breakBDs;

    /** 本次步长 */
    public int stepNum;
/** 单位距离List*/
    public List<Double> distances;

    /**
     * Locations and their timestamps are held in two separate lists.
     */
    public List<LatLng> bDLocations;



    /**
     * Timestamps are boxed Long values. isContinue defaults to false.
     */
    public List<Long>  bDLTimeStamps;

    /** 总距离 */
    public double totalDistance;
//是否继续跑  没接到service isContinue停留在false
    public   boolean  isContinue;


}
