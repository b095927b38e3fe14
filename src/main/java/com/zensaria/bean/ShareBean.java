/*
 * Holds a meta status block and a Data object with one url String; entity and tList stay untyped
 * Objects.
 */
package com.zensaria.bean;

import java.io.Serializable;

public class ShareBean implements Serializable {

    public Object entity;
    public Meta meta;
    public Object tList;
    public Data data;


    public class Data implements Serializable {
        public String url;
    }

    public class Meta implements Serializable {
        public Boolean success;
        public int messageCode;
        public String message;
    }
}
