/*
 * Holds a ranking result. entity describes one user with a ranking, a distance and a location.
 * tList lists other users with profile and social fields. Both keep ranking and distance as
 * Strings, while userLevel is an int that reads 0 when unset.
 */
package com.zensaria.bean;

import java.io.Serializable;
import java.util.List;

public class RankBean implements Serializable {
    public Entity entity;
    public Meta meta;
    public Object data;
    public List<TList> tList;

    public class Entity implements Serializable {
        public String imageUrl;
        public String nickName;
        public String userCode;
        /**
         * ranking is a String, so ordering by it as text puts "10" before "9".
         */
        public String ranking;
        public String distance;
        public int userLevel;

        public String city;
        public String area;
        public String province;

    }

    public class Meta implements Serializable {
        public Boolean success;
        public int messageCode;
        public String message;
    }

    public class TList implements Serializable {
        public String nickName;
        public String imageUrl;
        public String userCode;
        public String distance;
        public int userLevel;
        public String imUserName;

        public String sex;
        public String isFriend;
        public String fansCount;
        public String friendCount;

        public String signature;
        public String fullName;
        public String mobile;

        public String province;
        public String city;
        public String area;
        /**
         * imgList is a single String here, not a list of objects as in RecommendPersonBean.TList.
         */
        public String imgList;
        public String zensariaCount;
    }
}
