/*
 * Serializable group settings whose boxed fields stay null until set; groupname and maxusers are
 * spelled in lower case.
 */
package com.zensaria.bean;

import java.io.Serializable;

public class EditGroupBean implements Serializable {

    public String owner;

    public String desc;

    public String groupname;

    public Boolean approval;

    public Long maxusers;
    //默认ture
    public Boolean isPublic;
}
