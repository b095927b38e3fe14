package com.zensaria.bean;

import java.io.Serializable;

public class UpZensariaBean implements Serializable {
    public Data data;
    public Object entity;
    public Meta meta;
    public Object tList;

    public class Meta implements Serializable {

        public Boolean success;
        public int messageCode;
        public String message;
    }

    public class Data implements Serializable {
        /**
         * zensariaId is a String here, while OneZensariaBean.Entity and ZensariaBean.TList hold it as an
         * int.
         */
        public String zensariaId;
    }

}
