/*
 * Serializable envelope that pairs a Meta status with a tList of rows carrying nickname, level,
 * two image URLs and a timestamp.
 */
package com.zensaria.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A like list in which zensariaId is a string.
 */
public class AllFavBean implements Serializable {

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

        public String zensariaId;

        public String nickName;

        /**
         * A primitive int, so a missing level reads as 0.
         */
        public int userLevel;

        public String zensariaImg;

        public String imageUrl;

        public String timeStamp;
    }


}
