/*
 * Serializable envelope whose typed Data carries one imageToken string, while entity and tList are
 * untyped.
 */
package com.zensaria.bean;

import java.io.Serializable;

public class ImageTokenBean implements Serializable {

    public Data data;

    public Object entity;

    public Meta meta;

    public Object tList;

    public class Data implements Serializable {

        public String imageToken;

    }

    public class Meta implements Serializable {
        public String message;

        public int messageCode;

        /**
         * Boxed, so it may be null.
         */
        public Boolean success;
    }
}
