/*
 * Serializable envelope whose Entity describes one group: members, limit, owner, description,
 * timestamps, visibility, image and ids.
 */
package com.zensaria.bean;

import java.io.Serializable;
import java.util.List;

public class GroupInfoBean implements Serializable {

    public Object data;

    public Entity entity;

    public Meta meta;

    public Object tList;

    public class Entity implements Serializable {
        public List<String> members;

        public int maxUsers;

        public Object list;

        public String groupName;

        public String owner;

        public String desc;

        public String descTimeStamp;

        public String groupId;

        public String timeStamp;

        /**
         * A String here, while AllGChatBean holds approval as a Boolean.
         */
        public String approval;

        public String ownerImageUrl;

        public String ownerNickName;

        /**
         * A primitive, so it reads false when unset.
         */
        public boolean isPublic;

        public String imageUrl;

        public String groupNo;

        /**
         * A String here, while AllGChatBean holds imGroupId as an int.
         */
        public String imGroupId;
    }

    public class Meta implements Serializable {
        public String message;

        public int messageCode;

        public Boolean success;
    }
}
