/*
 * Holds only a meta status block; entity, data and tList are untyped Objects, so reading anything
 * from them needs a cast.
 */
package com.zensaria.bean;

import java.io.Serializable;

public class RespondBean implements Serializable {
    public Meta meta;
    public Object entity;
    public Object data;
    public Object tList;

    public class Meta implements Serializable {
        public Boolean success;
        public int messageCode;
        public String message;
    }
}
