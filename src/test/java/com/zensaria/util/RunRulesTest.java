package com.zensaria.util;

import static org.junit.Assert.assertEquals;

import com.amap.api.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The run figures every run screen, record and goal rests on: distance, pace, time, kcal and goal progress. */
@RunWith(RobolectricTestRunner.class)
public class RunRulesTest {

    @Test
    public void distanceIsTheGreatCircleInKilometres() {
        assertEquals(111.19, MapUtil.getDistance(new LatLng(0, 0), new LatLng(0, 1)), 0.01);
        assertEquals(0, MapUtil.getDistance(new LatLng(30.5, 114.3), new LatLng(30.5, 114.3)), 0);
    }

    @Test
    public void paceTimeAndKcalOfARun() {
        // 5 km in 27 min 30 s
        assertEquals("5'30''", TrackDataUtil.showSpeed(null, 1650, 5, null));
        assertEquals("00'00''", TrackDataUtil.showSpeed(null, 1650, 0.01, null));
        assertEquals("01:02:05", TrackDataUtil.showTime(null, 3725, null));
        assertEquals("375.00", TrackDataUtil.showCal(null, 5, null, 60, 1800));
        assertEquals("0.00", TrackDataUtil.showCal(null, 0.01, null, 60, 1800));
    }

    @Test
    public void goalProgressByDistanceAndByTime() {
        assertEquals(50, TrackDataUtil.getProgress(0, 2.5, 5));
        // time goals are in minutes, the run's time in seconds
        assertEquals(50, TrackDataUtil.getProgress(1, 900, 30));
        assertEquals(0, TrackDataUtil.getProgress(3, 900, 30));
    }

    @Test
    public void fastestSplitIsTheSmallestPace() {
        assertEquals(3, TrackDataUtil.getMinPotition(Arrays.asList(5, 3, 4, 2)));
    }
}
