/*
 * Serializable envelope with a Meta status, a Data block holding newFansCount, and a tList of user
 * profile rows.
 */
package com.zensaria.bean;

import java.io.Serializable;
import java.util.List;

public class FansBean implements Serializable {

    public Data data;

    public Object entity;

    public Meta meta;

    public class Meta implements Serializable {
        /**
         * A boxed Boolean that is null when absent, so avoid unboxing it directly.
         */
        public Boolean success;

        public String message;

        public int messageCode;

    }

    public List<TList> tList;

    public class TList implements Serializable {

//        isFriend是否为好友(1是好友2不是)

        public String isFriend;

        public String userCode;

        public String nickName;

        public String area;

        public String imageUrl;

        public String signature;

        public String distance;

        public String timeStamp;

        public String city;

        //0新会员1普通2vip
        public int userLevel;

        public String imUserName;

        public String province;
    }

    public class Data implements Serializable {

        /**
         * A primitive int, so it reads 0 when absent.
         */
        public int  newFansCount;

    }
}
