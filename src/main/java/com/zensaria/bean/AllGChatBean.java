/*
 * Serializable envelope that pairs a Meta status with a tList of group rows: names, owner details,
 * description, member limit, IM group id and a notification switch.
 */
package com.zensaria.bean;

import java.io.Serializable;
import java.util.List;

public class AllGChatBean implements Serializable {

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
        public String members;

        public String owner;

        public String desc;

        public String groupName;

        public String imageUrl;

        public String descTimeStamp;

        public String groupId;

        public String ownerNickName;

        public String timeStamp;

        /**
         * A boxed Boolean that may be null, so test it with Boolean.TRUE.equals rather than
         * unboxing it.
         */
        public Boolean approval;

        public String ownerImageUrl;

        public int maxUsers;
        //环信id
        public int imGroupId;

        /**
         * An untyped Object, so its contents must be cast before use.
         */
        public Object list;


        public String groupNo;

        //1 消息提示 0屏蔽提示
        public int isJpush;
    }


}
