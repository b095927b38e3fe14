/*
 * Serializable envelope that pairs a Meta status with a tList of comments, each nesting its own
 * list of child replies.
 */
package com.zensaria.bean;

import java.io.Serializable;
import java.util.List;

public class CommentBean implements Serializable {

    public Object data;

    public Object entity;

    public Meta meta;

    public List<TList> tList;

    public class Meta implements Serializable {

        public Boolean success;

        public String message;

        public int messageCode;

    }

    public class TList implements Serializable {
        public String createTime;

        public String userCode;

        /**
         * Each child row repeats the parent's commentId and names the user being replied to.
         */
        public List<CommentChildList> commentChildList;

        public String lastUpdTime;

        public int zensariaId;

        public String nickName;

        public String imageUrl;

        public int userLevel;

        public String content;

        public String timeStamp;

        public int commentId;

        /**
         * Nested inside TList, so creating one needs a TList instance, which itself needs a
         * CommentBean. Serializing a child also writes both enclosing objects.
         */
        public class CommentChildList implements Serializable {
            public String content;

            public String userCode;

            public String toUserCode;

            public String nickName;

            public String toNickName;

            public int commentId;

            //傀儡id
            public int commentChildrenId;

            public String timeStamp;

            public String createTime;

            public String lastUpdTime;
        }
    }
}
