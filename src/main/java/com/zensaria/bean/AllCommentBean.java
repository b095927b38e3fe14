/*
 * Serializable envelope that pairs a Meta status with a tList of comment rows carrying author,
 * image URLs, level, content and timestamp.
 */
package com.zensaria.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A comment list in which zensariaId and commentId are ints.
 */
public class AllCommentBean implements Serializable {

    public Object data;

    public Object entity;

    public Meta meta;

    public class Meta implements Serializable {
        public Boolean success;

        public String message;

        public int messageCode;

    }

    public List<TList> tList;

    public class TList implements Serializable {

        /**
         * Typed only as Object, so callers must cast it to whatever the child list holds before
         * they use it.
         */
        public Object commentChildList;
        public String userCode;

        public int commentId;

        public String nickName;

        public int zensariaId;

        public String zensariaCode;

        public String zensariaImg;

        public String imageUrl;

        public int userLevel;

        public String content;

        public String timeStamp;

    }


}
