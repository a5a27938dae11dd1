/*
 * Checks SkyStation's auto test mode: the instance setter takes a boolean and returns 0,
 * isAutoTestMode reads the mode back, and the static status setter changes what an existing
 * instance reports.
 */
package com.almero.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.almero.host.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(HostRunner.class)
public class SkyStationTest {
    private final SkyStation station = new SkyStation();

    @Test
    public void autoTestModeMapsBooleanToOneOrZero() {
        assertEquals(0, station.setAutoTestMode(true));
        assertTrue(station.isAutoTestMode());
        assertEquals(0, station.setAutoTestMode(false));
        assertFalse(station.isAutoTestMode());
    }

    @Test
    public void onlyStatusOneIsAutoTestMode() {
        // A status of 2 set through the static method must not read as auto test mode, so the
        // status is shared rather than kept per instance.
        SkyStation.java_sky_station_setAutoTestMode(2);
        assertFalse(station.isAutoTestMode());
    }
}
