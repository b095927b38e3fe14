/*
 * Holds a meta status block and one user's profile page in entity. The profile covers identity,
 * counts, body measures, location, a friend flag and a distance. data and tList stay untyped
 * Objects.
 */
package com.zensaria.bean;

import java.io.Serializable;

public class UserIndexBean implements Serializable {
    public Entity entity;
    public Meta meta;
    public Object data;
    public Object tList;

    public class Meta implements Serializable {
        public Boolean success;
        public int messageCode;
        public String message;
    }

    public class Entity implements Serializable {
        public String nickName;
        public String imageUrl;
        /**
         * isShow, sex and runAge are ints and height and weight are floats, all 0 until set.
         * Counts such as zensariaCount and fansCount are Strings.
         */
        public int isShow;

        public String signature;
        public String zensariaCount;
        public String fansCount;
        public String friendCount;
        public int sex;
        public String birthday;
        public String imageCoverUrl;
        public float height;
        public float weight;
        public int runAge;
        public String mobile;

        public String fullName;
        /**
         * userNo and userCode are separate String fields.
         */
        public String userNo;
        public String userCode;


        public String province;
        public String city;
        public String area;
        /**
         * imgList is a single String here, not a list of image objects.
         */
        public String imgList;

        public String imUserName;
        public String isFriend;
        /**
         * isFriend and distance are Strings, so they read null rather than 0 when absent.
         */
        public String distance;
    }
}
