/*
 * Holds the answer after a run is sent: a meta status block, plus a Data object whose int runId
 * reads 0 when it is absent.
 */
package com.zensaria.bean;

import java.io.Serializable;

public class RunDataBackBean implements Serializable {


    public Object entity;
    public Meta meta;
    public Data data;
    public Object tList;

    public class Data implements Serializable {
        // 记录的唯一id
        public int runId;
    }

    public class Meta implements Serializable {
        public String message;
        public int messageCode;
        public Boolean success;
    }
}
