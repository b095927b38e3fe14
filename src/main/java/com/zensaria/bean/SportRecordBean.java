package com.zensaria.bean;

import java.util.List;

// 跑步记录对象
public class SportRecordBean {
    public String ym;// 年-月
    public int period;// 每月有效天数 的累计次运动天数
    public boolean isGroup;// 是否有组队
    /**
     * tracks is null until assigned, so check it before iterating.
     */
    public List<TrackBean> tracks;// 一天内的跑步轨迹
    public double[] gDistances;// 组队里程（若没有完成则为null）
}
