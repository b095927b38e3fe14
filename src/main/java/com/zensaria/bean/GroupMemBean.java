/*
 * Serializable envelope that pairs a Meta status with a tList of member rows, which also carry
 * selection and icon fields.
 */
package com.zensaria.bean;

import java.io.Serializable;
import java.util.List;

public class GroupMemBean implements Serializable {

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

        public String nickName;

        public String city;

        public String province;

        public String area;

        public String imageUrl;

        public String imUserName;

        /**
         * Needed because the two-argument constructor below removes the implicit default one.
         */
        public TList (){

        }

        public   boolean  isSelect;

        public int   iconId;

        /**
         * Sets only iconId and nickName; the other fields stay null, false or 0.
         */
        public TList (int  iconId, String nickName){
            this.iconId=iconId;
            this.nickName=nickName;
        }

        //0新会员1普通2vip
        public int userLevel;
    }


}
