/*
 * Holds a meta status block and a full user profile in entity. The profile covers identity,
 * contact, address, body measures, image links and timestamps. data and tList stay untyped
 * Objects.
 */
package com.zensaria.bean;

import java.io.Serializable;

public class RegisterBean implements Serializable {

    public Meta meta;
    public Entity entity;
    public Object data;
    public Object tList;

    public class Entity implements Serializable {
        public String birthday;
        public String province;
        public String country;
        public String city;
        public String street;
        public String createTime;
        public String lastUpdTime;
        /**
         * weight, height and sex are Double wrappers, so they may be null, and unboxing them then
         * throws NullPointerException.
         */
        public Double weight;
        public String password;
        public String statusLastUpd;
        public String imageUrl;
        public String userFullName;
        public String signature;
        public String userNo;
        public String userCode;
        /**
         * userId is an int reading 0 when unset, while userCode and userNo are Strings.
         */
        public int userId;
        public String status;
        public String nickName;
        public Double height;
        public String pwdLastUpd;
        public String userName;
        public String email;
        public String telephone;
        public String mobile;
        public String imUserName;
        public String timeStampStr;
        public String imageCoverUrl;
        /**
         * sex is a Double here, but an int in UserIndexBean.Entity and RecommendPersonBean.TList,
         * so moving it between them needs a conversion.
         */
        public Double sex;
        public String lastLoginTime;
        public String timeStamp;
    }

    public class Meta implements Serializable {

        public Boolean success;
        public int messageCode;
        public String message;
    }



}
