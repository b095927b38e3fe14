/*
 * Holds a meta status block and a list of user entries, each with profile, contact, social counts,
 * location and a timestamp; entity and data stay untyped Objects.
 */
package com.zensaria.bean;

import java.io.Serializable;
import java.util.List;

public class ZensariaLikeBean implements Serializable {
    public Object entity;
    public Meta meta;
    public Object data;
    public List<TList> tList;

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
        public String imUserName;

        /**
         * sex, isFriend and the counts are all Strings here, so parse them before numeric use.
         */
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
        public String imgList;
        public String zensariaCount;


        /**
         * timeStamp is the only field this TList has beyond those of RankBean.TList, apart from
         * RankBean's int userLevel.
         */
        public String timeStamp;
    }
}
