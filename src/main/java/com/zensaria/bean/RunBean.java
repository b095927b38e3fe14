/*
 * Holds one run as flat fields, with every figure and time kept as a String. It also holds a list
 * of Location points and a Data object with the goal and split times. Data's nested classes sit
 * one level deeper, so creating one needs a Data instance, as in data.new Kilometers().
 */
package com.zensaria.bean;

import java.io.Serializable;
import java.util.List;

public class RunBean implements Serializable {
    public Meta meta;
    public String userCode;
    /**
     * distance, duration, pedometer and type are Strings, so parse them before arithmetic;
     * RunRecordBean.TList holds the same figures as ints.
     */
    public String distance;
    public Data data;
    /**
     * The name is starTimestamp with a lowercase s, while RunRecordBean.TList and SportBean.TList
     * use starTimeStamp, so the names do not match exactly.
     */
    public String starTimestamp;
    public String timestamp;
    public String type;
    public String stopTimestamp;
    public String duration;
    public String pedometer;
    public List<Location> locations;

    public class Meta implements Serializable {
        public Boolean success;
        public int messageCode;
        public String message;
    }

    public class Location implements Serializable {
        public String timestamp;
        /**
         * Coordinates are Strings here but Double in OneRunBean and RunRecordBean locations.
         */
        public String latitude;
        public String longitude;
        public String isStop;
    }

    public class Data implements Serializable {
        public GoalInfo goalInfo;
        public TenKilometer tenKilometer;
        public FiveKilometer fiveKilometer;
        public MarathonHalf marathonHalf;
        public Marathon marathon;
        /**
         * Kilometers, Marathon, MarathonHalf, FiveKilometer and TenKilometer each carry the same
         * pair of String fields, cumulativeTime and time.
         */
        public List<Kilometers> kilometers;


        public class Kilometers implements Serializable {
            public String cumulativeTime;
            public String time;
        }

        public class Marathon implements Serializable {
            public String cumulativeTime;
            public String time;
        }

        public class GoalInfo implements Serializable {
            /**
             * GoalInfo keeps its calories, distance, run time and type all as Strings.
             */
            public String kCalories;
            public String distance;
            public String runTime;
            public String type;
        }

        public class MarathonHalf implements Serializable {
            public String cumulativeTime;
            public String time;
        }

        public class FiveKilometer implements Serializable {
            public String cumulativeTime;
            public String time;
        }

        public class TenKilometer implements Serializable {
            public String cumulativeTime;
            public String time;
        }
    }
}
