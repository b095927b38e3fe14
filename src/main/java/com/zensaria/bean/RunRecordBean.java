/*
 * Holds a meta status block and a list of run records in tList. Each record has int totals, a list
 * of location points and a Data object. Data holds a goal, one list of per-kilometer splits and
 * single records for five and ten kilometers, half marathon and marathon. The classes nest three
 * levels deep as inner classes, so creating a Marathon by hand needs a Data instance, which in
 * turn needs a TList instance.
 */
package com.zensaria.bean;

import java.io.Serializable;
import java.util.List;

public class RunRecordBean implements Serializable {
    public Object data;
    public Object entity;
    public Meta meta;
    public List<TList> tList;

    public class Meta implements Serializable {
        public Boolean success;
        public int messageCode;
        public String message;
    }

    public class TList implements Serializable {
        public Data data;
        public List<Locations> locations;
        public String userCode;
        /**
         * distance, type, pedometer and duration are ints here, while RunBean holds the same
         * figures as Strings.
         */
        public int distance;
        /**
         * starTimeStamp uses a capital S, unlike RunBean.starTimestamp.
         */
        public String starTimeStamp;
        public int type;
        public String stopTimestamp;
        public int pedometer;
        public int duration;


        public class Locations implements Serializable {
            public String timestamp;

            public int locationId;
            public int runId;
            /**
             * latitude and longitude are Double wrappers and may be null, so unbox them only after
             * a null check.
             */
            public Double latitude;
            public Double longitude;
            public String isStop;
        }

        public class Data implements Serializable {

            public GoalInfo goalInfo;
            public TenKilometer tenKilometer;
            /**
             * kilometers holds Kilometers entries whose cumulativeTime and time are Strings, while
             * the single-distance records below keep them as ints.
             */
            public List<Kilometers> kilometers;
            public FiveKilometer fiveKilometer;
            public MarathonHalf marathonHalf;
            public Marathon marathon;


            /**
             * Marathon, MarathonHalf, FiveKilometer and TenKilometer share int time and
             * cumulativeTime with String runId and timestamps; each has its own id field.
             */
            public class Marathon implements Serializable {
                public String createTime;
                public int cumulativeTime;
                /**
                 * runId is a String here, while the run records in OneRunBean hold runId as an
                 * int.
                 */
                public String runId;
                public int time;
                public String timeStamp;
                public String marathonId;
            }

            public class MarathonHalf implements Serializable {
                public String createTime;
                public int cumulativeTime;
                public String runId;
                public int time;
                public String timeStamp;
                public String marathonHalfId;
            }

            public class FiveKilometer implements Serializable {
                public String runId;
                public String fiveKilometerId;
                public int time;
                public int cumulativeTime;
                public String createTime;
                public String timeStamp;
            }

            public class Kilometers implements Serializable {
                public String cumulativeTime;
                public String time;
            }

            /**
             * GoalInfo keeps every figure as a String, as RunBean.Data.GoalInfo does.
             */
            public class GoalInfo implements Serializable {
                public String kCalories;
                public String distance;
                public String runTime;
                public String type;
            }

            public class TenKilometer implements Serializable {
                public String createTime;
                public int cumulativeTime;
                public String runId;
                public int time;
                public String timeStamp;
                public String fiveKilometerId;
            }
        }
    }
}
