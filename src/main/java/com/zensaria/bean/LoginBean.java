/*
 * Holds a Data block with userCode, a Meta with success, message and type, and an Entity with the
 * user's profile and account fields.
 */
package com.zensaria.bean;

import java.io.Serializable;

/**
 * Not Serializable itself, but Entity is. Entity is static, so serializing it does not
 * write this outer instance.
 */
public class LoginBean {

    public Data data;

    /**
     * Non-static and not Serializable, unlike Entity, so it is created through a LoginBean
     * instance.
     */
    public class Data {
        public String userCode;
    }

    public Meta meta;

    /**
     * Carries a numeric type where most other Meta classes carry messageCode.
     */
    public class Meta {
        public Boolean success;

        public String message;

        public int type;
    }

    public Entity entity;

    public static class Entity implements Serializable {

        public String street;

        public String country;

        public String userNo;

        public String createTime;

        public int userId;

        public String signature;

        public String province;

        public String lastUpdTime;

        public String email;


        public String userFullName;

        public String timeStampStr;

        public String telephone;

        public String mobile;

        public String city;

        public String birthday;

        public String pwdLastUpd;


        public String status;

        public String imageUrl;

        public String nickName;

        public String password;

        public String statusLastUpd;

        public String imUserName;

        /**
         * Boxed Double, so height and weight are null when absent, and unboxing them would throw.
         */
        public Double height;

        public String imageCoverUrl;

        /**
         * A primitive int, so it reads 0 when absent.
         */
        public int sex;

        public String timeStamp;

        public String userName;

        public String lastLoginTime;

        public Double weight;

        public String userCode;

    }


}
