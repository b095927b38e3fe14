/*
 * Holds an air-quality result: status strings, an int error_code, and a list of Result entries.
 * Every reading in a Result, AQI included, is a String, so maths on it needs parsing first.
 */
package com.zensaria.bean;

import java.io.Serializable;
import java.util.List;

public class PMBean implements Serializable {

    public String resultcode;
    public String reason;
    public int error_code;
    public List<Result> result;

    public class Result implements Serializable {
        public String city;
        public String AQI;
        public String quality;
        public String PM2;
        public String PM10;
        public String SO2;
        public String NO2;
        public String CO;
        public String O3;
        public String time;
    }
}
