/*
 * Holds a meta status block and a list of activity records. Each record has a user code, int
 * duration and distance, timestamps, a location list and a Data object listing per-kilometer
 * splits. This class declares no entity field, unlike most others in the package.
 */
package com.zensaria.bean;

import java.io.Serializable;
import java.util.List;

public class SportBean implements Serializable {
    public Object data;
    public Meta meta;
    public List<TList> tList;

    public class Meta implements Serializable {
        public Boolean success;
        public int messageCode;
        public String message;
    }

    public class TList implements Serializable {
        public List<Location> location;
        public Data data;
        public String userCode;
        public int duration;
        public String starTimeStamp;
        public int distance;
        public String stopTimestamp;

        /**
         * Location declares no fields.
         */
        public class Location {
        }

        public class Data implements Serializable {
            public List<Kilometers> kilometers;

            /**
             * Kilometers here holds all values as ints, while RunRecordBean's Kilometers keeps
             * cumulativeTime and time as Strings.
             */
            public class Kilometers implements Serializable {
                public int runId;
                public int kilometerId;
                public int cumulativeTime;
                public int time;
            }
        }
    }
}
