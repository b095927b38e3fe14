/*
 * Holds only a meta status block; entity, data and tList are untyped Objects.
 */
package com.zensaria.bean;

import java.io.Serializable;

public class ValidateCaptchaBean implements Serializable {

    public Object entity;
    public Meta meta;
    public Object data;
    public Object tList;

    public class Meta implements Serializable {
        public Boolean success;
        public int messageCode;
        public String message;
    }
}
