/*
 * Serializable envelope whose Entity is a single comment with its content, ids, times and a typed
 * list of child replies.
 */
package com.zensaria.bean;

import java.io.Serializable;
import java.util.List;

public class CommentBackBean implements Serializable {

    public Object data;

    public Entity entity;

    public Meta meta;

    public Object tList;

    public class Entity implements Serializable {
        public String userCId;

        /**
         * May be null when absent, so check it before iterating.
         */
        public List<CommentChildList> commentChildList;

        public String lastUpdTime;

        public int zensariaId;

        public String createTime;

        public int commentamp;

        public String content;

        public int commentId;

        public String timeStode;
    }

    public class Meta implements Serializable {
        public String message;

        public int messageCode;

        public Boolean success;
    }

    /**
     * Declared at the outer level, not inside Entity. Each child carries the parent's commentId,
     * its own commentChildrenId, and the user codes and nicknames of both sides.
     */
    public class CommentChildList implements Serializable {

        public String lastUpdTime;

        public String createTime;

        public String userCode;

        public String toUserCode;

        public String content;

        public String nickName;

        public String toNickName;

        public int commentId;

        public String timeStamp;

        public int commentChildrenId;
    }
}
