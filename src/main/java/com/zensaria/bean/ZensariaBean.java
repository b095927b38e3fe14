/*
 * Holds a feed of posts. meta is the status block, data carries one int isShow, and tList lists
 * the posts. Each post has text, place, counts, author details and run figures, plus nested lists
 * of likes and images. The nested classes are inner classes, so each is tied to an enclosing TList
 * instance.
 */
package com.zensaria.bean;

import java.io.Serializable;
import java.util.List;

public class ZensariaBean implements Serializable {
    public Data data;
    public Object entity;
    public Meta meta;
    public List<TList> tList;

    public class Meta implements Serializable {
        public Boolean success;
        public int messageCode;
        public String message;
    }

    public class Data implements Serializable {
        /**
         * isShow is an int, reading 0 when unset.
         */
        public int isShow;
    }

    public class TList implements Serializable {
        public String content;
        /**
         * zensariaId is an int here but a String in the nested ZensariaLikeList, so comparing a like's
         * zensariaId with its TList's needs conversion.
         */
        public int zensariaId;
        /**
         * distance and duration are Strings here, while OneZensariaBean.Entity holds them as ints.
         */
        public String distance;
        public String timeStamp;
        public int commentCount;
        public String userCode;
        public String userNo;
        /**
         * tagsList and commentList are untyped Objects, so reading them needs a cast.
         */
        public Object tagsList;
        public int userLevel;
        public String addrName;
        public String lastUpdTime;
        public String zensariaCode;
        public String shareNickName;
        public String userNickName;
        public List<ImgList> imgList;
        public String createTime;
        public String shareComment;
        /**
         * isLike and isFriend are Strings here, whereas OneZensariaBean.Entity holds them as ints.
         */
        public String isLike;
        public String runId;
        /**
         * latitude and longitude are Strings here, unlike the Double fields in UpZensariaBean1.
         */
        public String longitude;
        public String duration;
        /**
         * status and oldStatus are ints, both 0 until set.
         */
        public int status;
        public List<ZensariaLikeList> zensariaLikeList;
        public String imageUrl;
        public String latitude;
        public int oldStatus;
        public String isFriend;
        public Object commentList;
        public String shareImageUrl;
        /**
         * likeCount and commentCount are ints reading 0 when unset.
         */
        public int likeCount;


        /**
         * This like entry carries nickName, while OneZensariaBean's like entry carries userImgUrl
         * instead.
         */
        public class ZensariaLikeList implements Serializable {
            public String createTime;
            public String lastUpdTime;
            public String userCode;
            public String zensariaId;
            /**
             * zensariaLikeId is a String here, while OneZensariaBean's like entry holds it as an
             * int.
             */
            public String zensariaLikeId;
            public String imageUrl;
            public String nickName;
            /**
             * The field is spelled timeSamp, so it does not match the timeStamp name used
             * elsewhere.
             */
            public String timeSamp;
        }

        public class ImgList implements Serializable {
            public String createTime;
            public String lastUpdTime;
            public String userCode;
            public String zensariaCode;
            public int imageId;
            public String imageUrl;
            public String timeStamp;
        }
    }
}
