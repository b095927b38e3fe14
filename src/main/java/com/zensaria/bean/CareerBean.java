/*
 * Serializable envelope whose Entity carries int hours, distance, pedometer and two percent
 * fields, plus float kCalories and weight.
 */
package com.zensaria.bean;

import java.io.Serializable;

public class CareerBean implements Serializable {

    public Object data;

    public Entity entity;

    public Meta meta;

    public Object tList;

    public class Entity implements Serializable {
        public int hours;

        /**
         * A float, unlike the int fields, so it keeps fractions.
         */
        public float kCalories;

        public int friendPersent;

        public int distance;

        public float weight;

        public int countryPersent;

        public int pedometer;
    }

    public class Meta implements Serializable {
        public String message;

        public int messageCode;

        public Boolean success;
    }
}
