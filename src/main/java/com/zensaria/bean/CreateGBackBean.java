/*
 * Serializable envelope whose typed Data carries groupId and imageUrl, while entity and tList are
 * untyped Objects.
 */
package com.zensaria.bean;

import java.io.Serializable;

public class CreateGBackBean implements Serializable {

    public Data data;

    public Object entity;

    public Meta meta;

    public class Meta implements Serializable {
        /**
         * Boxed, so it is null when absent.
         */
        public Boolean success;

        public String message;

        public int messageCode;

    }

    public Object tList;

    public class Data implements Serializable {

        public String groupId;

        public String imageUrl;

    }
}
