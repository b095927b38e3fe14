package com.zensaria.bean;

//用户对象
public class UserBean {
    public int runAge; // 运动年龄
    public String timeStampStr;

    public String imageUrl;// 个人头像URL
    public String nickName;// 昵称
    public String imUserName;// 环信账号名
    public String city;// 所在城市
    public String area;// 所在地区
    public String province;// 所在省份

    public String userCode;// 用户唯一码 员工编码userNo+省份拼音首字母缩写+yyMMdd+流水号（6位，不足补零）



    public String password;// 密码

    /**
     * Primitive fields default to 0 when unset, so sex reads as 0 (male, by the comment) unless it
     * is assigned.
     */
    public int sex;// 性别(1女 0男)
    public float height;// 身高
    public float weight;// 体重
    public String birthday;// 出生日期
    public String imageCoverUrl;// 全屏背景图

    public String signature;// 个性签名
    public String userName;// 用户名
}
