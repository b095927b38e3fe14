/*
 * Serializable icon entry whose two-argument constructor sets iconId and nickName and leaves
 * iconUrl null.
 */
package com.zensaria.bean;

import java.io.Serializable;

public class GroupIcon implements Serializable{

    public int iconId;

    public String nickName;

    public String iconUrl;

    public GroupIcon (){

    }

    public GroupIcon ( int iconId,String nickName){

        this.iconId=iconId;

        this.nickName=nickName;
    }
}
