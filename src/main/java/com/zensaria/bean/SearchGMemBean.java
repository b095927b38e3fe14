/*
 * Holds a meta status block and a list of member entries, each with nick name, image, level, a
 * selection flag and location fields.
 */
package com.zensaria.bean;

import java.io.Serializable;
import java.util.List;

public class SearchGMemBean implements Serializable {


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
         * isSelect is a primitive boolean, so it starts false and never reads null.
         */
        public boolean isSelect;

        public String city;
        public String area;
        public String province;
        public String imUserName;
    }
}
