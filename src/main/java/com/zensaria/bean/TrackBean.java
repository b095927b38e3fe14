package com.zensaria.bean;

import com.amap.api.location.AMapLocation;

import java.util.Date;
import java.util.List;

// 运动轨迹
 public class TrackBean {
    // 开始跑步时间
    public Date stime;
    // 结束跑步时间
    public Date etime;
    // 运动距离
    public double distance;
    // 运动时长
    public int duration;
    // 运动速度
    public String speed;
    // 速度数组,每段轨迹上的速度
    public List<Integer> speeds;
    // 距离数组,每段轨迹上的距离
    public List<Double> distances;
    // 时间,分钟数
    public int min;
    // 点位对象
    public List<AMapLocation> locations;
    // 断点位置数组
    public List<Integer> breakBD;
}
