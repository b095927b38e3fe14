/*
 * Serializable envelope that pairs a Meta status with a tList of user rows carrying profile,
 * contact and count fields.
 */
package com.zensaria.bean;

import java.io.Serializable;
import java.util.List;

public class MobileFriendBean implements Serializable {

    public Object data;

    public Object entity;

    public Meta meta;

    public class Meta implements Serializable {
        public Boolean success;

        public String message;

        public int messageCode;

    }

    public List<TList> tList;

    public class TList implements Serializable {

        //        0好友 1潜在好友 2没有
        public String isFriend;

        public String userCode;

        public String nickName;

        public String fullName;

        public String imageUrl;

        /**
         * Counts are Strings, and Integer.parseInt throws on null or non-numeric text, so check
         * them before doing arithmetic.
         */
        public String fansCount;

        public String zensariaCount;

        public String sex;

        public String mobile;

        public String signature;

        public String distance;

        /**
         * imgList is a single String, not a list.
         */
        public String imgList;

        public String city;
        //0新会员1普通2vip
        public int userLevel;

        public String imUserName;

        public String province;

        public String friendCount;

    }


}
