/*
 * Contact row holding name, phone, nickname, icon URL, follow flag and level. The int constructor
 * sets only contact_id, and the no-argument one leaves it 0.
 */
package com.zensaria.bean;

public class ContactMember {
  public  String  sortKey;

    public  String  contact_name;

    public int  contact_id;

    public String  contact_phone;

    public  String  nickName;

    public String  iconUrl;

    public  boolean  isAtten;

    //        0普通用户1忍者2鬼王
    public int  userLevel;

    public ContactMember (){

    }

    public  ContactMember (int id){
        this.contact_id=id;

    }

}
