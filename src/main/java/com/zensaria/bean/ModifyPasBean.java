/*
 * Serializable envelope with a Data block carrying userCode and a Meta whose String status stands
 * where other Meta classes carry messageCode.
 */
package com.zensaria.bean;

import java.io.Serializable;

public class ModifyPasBean implements Serializable {

    public Data data;

    public class Data implements Serializable {

        public String userCode;

    }

    public Meta meta;

    public class Meta implements Serializable {
        public String message;

        public String status;

        public Boolean success;
    }
}
