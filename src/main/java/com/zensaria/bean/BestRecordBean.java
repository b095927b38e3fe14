/*
 * Serializable envelope whose Entity keeps eight record kinds (kilometer, five and ten kilometer,
 * half and full marathon, pace, distance, duration). Each kind is held as an int value, a Time
 * string and an Id string, while data and tList are untyped.
 */
package com.zensaria.bean;

import java.io.Serializable;

public class BestRecordBean implements Serializable {

	public Object data;

	public Entity entity;

	public Meta meta;

	public Object tList;

	public class Entity implements Serializable {
		public String kilometerId;
		public String marathonHalfTime;

		public String marathonTime;

		public int marathon;

		public int marathonHalf;

		public String tenKilometerId;

		public int duration;

		public String kilometerTime;

		public String durationTime;

		public int fiveKilometer;

		public String fiveKilometerTime;

		public String paceId;

		public String distanceId;

		public int kilometer;

		public String tenKilometerTime;

		public String durationId;

		public String marathonHalfId;

		public String fiveKilometerId;

		public String distanceTime;

		public String paceTime;

		public String marathonId;

		public int pace;

		public int distance;

		public int tenKilometer;
	}

	public class Meta implements Serializable {
		public String message;

		public int messageCode;

		/**
		 * Boxed Boolean, so it may be null when absent.
		 */
		public Boolean success;
	}
}
