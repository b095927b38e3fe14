/*
 * Serializable envelope that pairs a Meta status with a tList of user rows, each carrying profile
 * fields plus an isSelect flag.
 */
package com.zensaria.bean;

import java.io.Serializable;
import java.util.List;

public class AttentionBean implements Serializable {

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

        /**
         * Starts false for each new row.
         */
        public boolean isSelect;

        /**
         * TList is a non-static inner class, so code outside it creates rows with bean.new
         * TList().
         */
        public TList() {
        }
    }


}
