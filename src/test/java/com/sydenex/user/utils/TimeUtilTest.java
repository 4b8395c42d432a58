package com.sydenex.user.utils;

import static org.junit.Assert.assertEquals;

import java.util.TimeZone;
import org.junit.Test;

/** A server time reformatted for display keeps its wall clock whatever the phone's zone. */
public class TimeUtilTest {
    @Test public void reformattedTimeKeepsItsWallClock() {
        TimeZone zone = TimeZone.getDefault();
        try {
            // Any zone may be the phone's; the output must still read 10:00.
            TimeZone.setDefault(TimeZone.getTimeZone("Europe/London"));
            assertEquals("2024-05-01 10:00", TimeUtil.transformTimeFormat("2024-05-01 10:00:00", "yyyy-MM-dd HH:mm"));
        } finally {
            // Restores the JVM default so later tests keep their zone.
            TimeZone.setDefault(zone);
        }
    }
}
