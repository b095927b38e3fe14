/*
 * Holds a meta status block and a list of entries, each with a nick name, image, level, membership
 * flag, location and an imUserName.
 */
package com.zensaria.bean;

import java.io.Serializable;
import java.util.List;

public class SearchGFBean implements Serializable {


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
        public int userLevel;
        /**
         * isMember is an int, so an unset value reads as 0.
         */
        public int isMember;

        public String city;
        public String area;
        public String province;
        public String imUserName;
    }
}
