/*
 * Holds one run's record as nested public fields. meta carries a success flag, a numeric code and
 * a message. entity carries the run's totals and times, plus its lists of location points and
 * per-kilometer splits. data and tList stay untyped Objects. Meta, Entity, Locations and
 * Kilometers are non-static inner classes, so building one by hand needs an enclosing instance, as
 * in outer.new Entity().
 */
package com.zensaria.bean;

import java.io.Serializable;
import java.util.List;

public class OneRunBean implements Serializable {

    public Meta meta;
    public Entity entity;
    public Object data;
    public Object tList;

    public class Meta implements Serializable {
        /**
         * success is a Boolean wrapper, so it can be null, and unboxing a null value in a
         * condition throws NullPointerException.
         */
        public Boolean success;
        public int messageCode;
        public String message;
    }

    public class Entity implements Serializable {
        public int runId;
        public int duration;
        public int distance;
        public String starTimestamp;
        public String userCode;
        public String timeStamp;
        public String stopTimestamp;
        public int type;
        public String createTime;

        public String goalInfo;
        public String fiveKilometer;

        public String marathonHalf;
        public String marathon;

        public String lastUpdTime;
        /**
         * Either list may be null if nothing filled it, so check before iterating.
         */
        public List<Locations> locations;
        public List<Kilometers> kilometers;

        public class Locations implements Serializable {
            public String timestamp;

            public int locationId;
            public int runId;
            /**
             * Coordinates are Double here but Strings in RunBean.Location.
             */
            public Double latitude;
            public Double longitude;
            public String isStop;
        }

        public class Kilometers implements Serializable {
            public int runId;
            public int kilometerId;
            public int cumulativeTime;
            public String timeStamp;
            public int time;
            public String createTime;
        }
    }
}
