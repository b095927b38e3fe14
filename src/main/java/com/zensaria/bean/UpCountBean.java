package com.zensaria.bean;

import java.io.Serializable;

public class UpCountBean implements Serializable {
    /*

    {
	userCode: "userCode", //用户代码
	weight: "weight", //体重
	kCalories: 11111, //消耗卡路里
	actionTime: 2222, //运动时长(秒)
	timeStamp: "time1", //时间戳
	pedometer: 555,//计步器计数
	distance:333//距离
}

     */

    public String userCode;
    /**
     * weight is a String, while kCalories, actionTime, pedometer and distance are ints.
     */
    public String weight;
    public int kCalories;
    public int actionTime;
    public String timeStamp;
    public int pedometer;
    public int distance;

}
