/*
 * Serializable envelope whose typed Data carries imageCoverUrl and imageUrl, while entity and
 * tList are untyped.
 */
package com.zensaria.bean;

import java.io.Serializable;

public class EditUserBean implements Serializable {

    public Data data;

    public Object entity;

    public Meta meta;

    public class Meta implements Serializable {
        /**
         * Boxed, so it may be null.
         */
        public Boolean success;

        public String message;

        public int messageCode;

    }

    public Object tList;

    public class Data implements Serializable {

        public String imageCoverUrl;

        public String imageUrl;

    }
}
