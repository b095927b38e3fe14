/*
 * Serializable envelope whose Entity carries three int values, personLevel, zensariaLevel and
 * runAge, each 0 when unset.
 */
package com.zensaria.bean;

import java.io.Serializable;

public class GetSecretBean implements Serializable {

    public Object data;

    public Entity entity;

    public Meta meta;

    public Object tList;

    public class Entity implements Serializable {
        public int personLevel;

        public int zensariaLevel;

        public int runAge;
    }

    public class Meta implements Serializable {
        public String message;

        public int messageCode;

        public Boolean success;
    }
}
