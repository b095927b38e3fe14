/*
 * Holds a weather result. It has status strings, an int error_code and a Result. The Result holds
 * current conditions in Sk, a detailed Today forecast and a list of Future days. Every reading is
 * a String, and classes nest up to three levels deep as inner classes.
 */
package com.zensaria.bean;

import java.io.Serializable;
import java.util.List;

public class WeatherBean implements Serializable {

    public String resultcode;
    public String reason;
    public Result result;
    /**
     * error_code is an int, so an unset value reads as 0.
     */
    public int error_code;


    public class Result implements Serializable {
        public Sk sk;
        public Today today;
        /**
         * future may be null or empty, so check before indexing.
         */
        public List<Future> future;


        public class Sk implements Serializable {
            public String temp;
            public String wind_direction;
            public String wind_strength;
            public String humidity;
            public String time;
        }

        public class Today implements Serializable {
            public String city;
            public String date_y;
            public String week;
            public String temperature;
            public String weather;
            /**
             * weather_id holds two String fields, fa and fb.
             */
            public Weather_id weather_id;
            public String wind;
            public String dressing_index;
            public String dressing_advice;
            public String uv_index;
            public String comfort_index;
            public String wash_index;
            public String travel_index;
            public String exercise_index;
            public String drying_index;


            /**
             * Today.Weather_id and Future.Weather_id are separate classes with the same fields, so
             * one cannot be assigned to the other.
             */
            public class Weather_id implements Serializable {
                public String fa;
                public String fb;
            }
        }

        public class Future implements Serializable {
            public String date;
            public String temperature;
            public String weather;
            public Weather_id weather_id;
            public String wind;
            public String week;

            public class Weather_id implements Serializable {
                public String fa;
                public String fb;
            }
        }
    }
}
