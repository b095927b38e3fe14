/*
 * Holds one post's record. meta is the status block. entity carries the post's text, place,
 * counts, author details and run figures, plus two nested lists: the users who liked it and its
 * images. data and tList are untyped Objects. All nested classes are non-static inner classes,
 * each tied to an instance of the class around it.
 */
package com.zensaria.bean;

import java.io.Serializable;
import java.util.List;

public class OneZensariaBean implements Serializable {
    public Meta meta;
    public Entity entity;
    public Object data;
    public Object tList;

    public class Meta implements Serializable {

        /**
         * A Boolean wrapper, so a missing value reads as null, not false.
         */
        public Boolean success;
        public int messageCode;
        public String message;
    }

    public class Entity implements Serializable {
        /**
         * zensariaId is an int here but a String in UpZensariaBean.Data, so ids copied between the two
         * need parsing or formatting.
         */
        public int zensariaId;
        /**
         * runId is a String here, while OneRunBean.Entity holds runId as an int.
         */
        public String runId;
        public String addrName;
        public String timeStamp;
        public String content;
        public String userCode;
        /**
         * likeCount and commentCount are ints and read 0 when unset, so 0 cannot tell "none" from
         * "absent".
         */
        public int likeCount;
        public int commentCount;
        public String imageUrl;
        public int status;
        public String userNickName;
        public int duration;
        public int distance;
        /**
         * zensariaLikeList and imgList are null until filled, so check them before iterating.
         */
        public List<ZensariaLikeList> zensariaLikeList;
        /**
         * isLike is an int here and a String in ZensariaBean.TList. An unset value reads as 0.
         */
        public int isLike;
        public String shareComment;
        public String shareNickName;
        public int userLevel;
        public String zensariaCode;
        public int isFriend;
        public List<ImgList> imgList;

        public class ZensariaLikeList implements Serializable {
            public int zensariaId;
            public String imageUrl;// 点赞人头像
            public String createTime;
            public String lastUpdTime;
            public String timeStamp;
            public String userCode;
            public String userImgUrl;
            /**
             * zensariaLikeId is an int here, while ZensariaBean.TList.ZensariaLikeList holds it as
             * a String.
             */
            public int zensariaLikeId;
        }

        public class ImgList implements Serializable {
            public int imageId;
            public String imageUrl;
            public String timeStamp;
            public String userCode;
            public int isDel;
            public String lastUpdTime;
            public String zensariaCode;
            public String createTime;
        }
    }
}
