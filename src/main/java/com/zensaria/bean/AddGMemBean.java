/*
 * Serializable envelope holding a Meta status, untyped data and entity, and a tList of member rows
 * with names, location, avatar URL, IM user name, level and membership state.
 */
package com.zensaria.bean;

import java.io.Serializable;
import java.util.List;

public class AddGMemBean implements Serializable {

    public Object data;

    public Object entity;

    public Meta meta;

    public class Meta implements Serializable {
        /**
         * Boxed, so it can be null, and unboxing it in a condition would then throw
         * NullPointerException.
         */
        public Boolean success;

        public String message;

        public int messageCode;

    }

    public List<TList> tList;

    public class TList implements Serializable {

        public String nickName;

        public String city;

        public String province;

        public String imageUrl;

        public String imUserName;

        public String area;

        //0新会员1普通2vip
        public int userLevel;

        //0已入组1已申请3未申请
        public int isMember;
    }


}
