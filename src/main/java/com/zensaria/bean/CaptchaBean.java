/*
 * Holds a Data block (timeStmp, aptchaCode, mobile) and a Meta (success, message, type), and is
 * not Serializable.
 */
package com.zensaria.bean;

public class CaptchaBean {

    public Data data;

    public class Data {
        public String timeStmp;

        public String aptchaCode;

        public String mobile;
    }

    public Meta meta;

    public class Meta {
        public Boolean success;

        public String message;

        public int type;
    }


}
