/*
 * Serializable group description whose boxed Boolean fields stay null until set; members is a list
 * of Strings.
 */
package com.zensaria.bean;

import java.io.Serializable;
import java.util.List;

public class CreatGroupBean implements Serializable {

    public String owner;

    public String desc;

    public String groupName;

    public Boolean approval;

    public int maxUsers;

    //默认ture
    public Boolean isPublic;

    public List<String> members;

    public String imageUrl;
}
