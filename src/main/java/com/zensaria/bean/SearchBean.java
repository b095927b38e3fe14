/*
 * Holds a meta status block and a list of users found by a search, each with profile, level and
 * location fields; entity and data stay untyped Objects.
 */
package com.zensaria.bean;

import java.io.Serializable;
import java.util.List;

public class SearchBean implements Serializable {

    public Object entity;
    public Meta meta;
    public Object data;
    public List<TList> tList;

    public class Meta implements Serializable {
        public Boolean success;
        public int messageCode;
        public String message;
    }

    public class TList implements Serializable {
        public String nickName;
        public String imageUrl;
        public String userCode;
        public String distance;
        public int userLevel;

        public String signature;
        public String city;
        public String area;
        public String province;
        /**
         * isFriend is a String, so a missing value reads null, while userLevel reads 0.
         */
        public String isFriend;
    }
}
