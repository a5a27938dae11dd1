/*
 * Tests SkyLighting's open, play and close against the skycomplex service. Only the app that
 * opened the LEDs may play and close them until it closes, and a play by another app answers 1.
 * With the service marked unavailable, every call fails with false or -1.
 */
package com.android.internal.hardware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.almero.host.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowServiceManager;

@RunWith(HostRunner.class)
public class SkyLightingTest {
    private final byte[] red = {ISkyLightPattern.RED, ISkyLightPattern.BLACK};

    @Test
    public void holderOpensPlaysAndClosesWhileOthersAreRefused() {
        SkyLighting lighting = new SkyLighting();
        assertTrue(lighting.open(ISkyLightPattern.APPID_MISSED));
        assertFalse(lighting.open(ISkyLightPattern.APPID_ALARM));
        assertEquals(0, lighting.playLed(ISkyLightPattern.APPID_MISSED, 500, red));
        assertEquals(0, lighting.playLedIC(ISkyLightPattern.APPID_MISSED, 500, 500, red));
        assertEquals(1, lighting.playLed(ISkyLightPattern.APPID_ALARM, 500, red));
        assertFalse(lighting.close(ISkyLightPattern.APPID_ALARM));
        assertTrue(lighting.close(ISkyLightPattern.APPID_MISSED));
        // Once the holder has closed, a different app can open the LEDs.
        assertTrue(lighting.open(ISkyLightPattern.APPID_ALARM));
    }

    @Test
    public void absentServiceFailsEveryCall() {
        // The service is marked unavailable before SkyLighting is built, so the object has no
        // service to reach.
        ShadowServiceManager.setServiceAvailability("skycomplex", false);
        SkyLighting lighting = new SkyLighting();
        assertFalse(lighting.open(ISkyLightPattern.APPID_MISSED));
        assertEquals(-1, lighting.playLed(ISkyLightPattern.APPID_MISSED, 500, red));
        assertEquals(-1, lighting.playLedIC(ISkyLightPattern.APPID_MISSED, 500, 500, red));
        assertFalse(lighting.close(ISkyLightPattern.APPID_MISSED));
    }
}
