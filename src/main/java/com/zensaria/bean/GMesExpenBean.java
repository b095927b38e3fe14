/*
 * Serializable value of group name, id and avatar URL, all set together by the only constructor;
 * there is no no-argument constructor.
 */
package com.zensaria.bean;

import java.io.Serializable;

public class GMesExpenBean implements Serializable{
    public String groupName;
    public String groupId;
    public String groupAvatarUrl;

    public GMesExpenBean(String groupName, String groupId,
                         String groupAvatarUrl) {
        super();
        this.groupName = groupName;
        this.groupId = groupId;
        this.groupAvatarUrl = groupAvatarUrl;

    }


}
