/*
 * Serializable envelope whose Entity carries six boolean switches (likes, work, system, comment,
 * fans, night) alongside ids, content, user code and timestamps.
 */
package com.zensaria.bean;

import java.io.Serializable;

public class GetToggleBean implements Serializable {

    public Object data;

    public Entity entity;

    public Meta meta;

    public Object tList;

    public class Entity implements Serializable {
        public String lastUpdTime;

        /**
         * These switches are primitive booleans, so any switch absent from the data reads false.
         */
        public boolean likes;

        public boolean work;

        public String messageId;

        public String createTime;

        public boolean system;

        public String content;

        public String timeStamp;

        public boolean comment;

        public boolean fans;

        public String userCode;

        public boolean night;
    }

    public class Meta implements Serializable {
        public String message;

        public int messageCode;

        public Boolean success;
    }
}
