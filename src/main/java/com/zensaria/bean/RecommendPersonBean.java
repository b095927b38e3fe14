/*
 * Holds a meta status block and a list of suggested users. Each user has profile fields and a
 * nested list of image records. entity and data stay untyped Objects.
 */
package com.zensaria.bean;

import java.io.Serializable;
import java.util.List;

public class RecommendPersonBean implements Serializable {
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
        public String distance;
        public String signature;
        /**
         * sex is an int here but a String in RankBean.TList and ZensariaLikeBean.TList, so values
         * moving between them need conversion.
         */
        public int sex;
        public String imUserName;
        public String province;
        public String city;
        public String userCode;
        /**
         * isFriend is a String while userLevel is an int reading 0 when unset, so the two need
         * different checks.
         */
        public String isFriend;
        public int userLevel;

        /**
         * imgList holds ImgList objects here, whereas RankBean.TList and ZensariaLikeBean.TList
         * keep imgList as a String.
         */
        public List<ImgList> imgList;

        public class ImgList implements Serializable {
            public int imageId;
            public String imageUrl;
            public String timeStamp;
            public String userCode;
            public String lastUpdTime;
            public String zensariaCode;
            public String createTime;
        }
    }
}
