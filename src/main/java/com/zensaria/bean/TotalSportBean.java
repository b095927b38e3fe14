/*
 * Holds a meta status block and a Data object with activity totals and social counts; entity and
 * tList stay untyped Objects.
 */
package com.zensaria.bean;

import java.io.Serializable;

public class TotalSportBean implements Serializable {
    public Meta meta;
    public Data data;
    public Object entity;
    public Object tList;

    public class Meta implements Serializable {
        public Boolean success;
        public int messageCode;
        public String message;
    }


    public class Data implements Serializable {
        // 运动总次数
        public String num;
        public int myFriendCount;
        public String distance; // 总共跑了多少km
        /**
         * distance, duration and num are Strings, so parse them before summing, while the social
         * counts are ints reading 0 when unset.
         */
        public String duration;
        public int myFansCount;
        public int commentCount; // 评论数
        public int likeCount; // 点赞数
        public int fansCount;// 粉丝数
    }
}
