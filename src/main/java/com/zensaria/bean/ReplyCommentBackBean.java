/*
 * Holds the result of a comment reply. entity links the reply's commentChildrenId to its parent
 * commentId and carries the sender's and recipient's nick names. meta is the usual status block.
 */
package com.zensaria.bean;

import java.io.Serializable;

public class ReplyCommentBackBean implements Serializable {

    public Entity entity;
    public Meta meta;
    public Object data;
    public Object tList;


    public class Entity implements Serializable {
        public int commentChildrenId;
        public String timeStamp;
        public String content;
        public String createTime;
        public String userCode;
        public int commentId;
        public String nickName;
        public String toNickName;
        public String lastUpdTime;

    }
    public class Meta implements Serializable {
        public String message;
        public int messageCode;
        public Boolean success;
    }


}
