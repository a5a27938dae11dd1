/*
 * Runs SkyLightPatternPlayer threads against the skycomplex service stub. The stub's played list
 * records each LED call as app id, on time, off time and two LED values, and its holder shows
 * which app has the LEDs open. A pattern's steps come in threes, each starting with a time and an
 * LED value. The player repeats the steps the given number of times, or until stopThread, and then
 * closes the LEDs, which puts the holder back to 0.
 */
package com.android.internal.hardware;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.ISkyComplexService;
import android.os.ServiceManager;

import com.almero.host.HostRunner;
import com.almero.stubs.SkyComplexService;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(HostRunner.class)
public class SkyLightPatternPlayerTest {
    private final SkyComplexService leds =
            (SkyComplexService) ISkyComplexService.Stub.asInterface(ServiceManager.getService("skycomplex"));

    private static ISkyLightPattern pattern(int... steps) {
        return new AbsSkyLightPattern(steps) {
            @Override
            public int getAppId() {
                return APPID_MISSED;
            }
        };
    }

    private void assertPlayed(int index, int onMS, int offMS, int led0, int led1) {
        assertArrayEquals(new int[] {ISkyLightPattern.APPID_MISSED, onMS, offMS, led0, led1},
                leds.played.get(index));
    }

    @Test
    public void playsStepsInOrderRepeatCountTimesThenClosesLed() throws InterruptedException {
        // Two passes over two steps give four calls, and each step goes out as its own call with
        // off time 0.
        SkyLightPatternPlayer player = new SkyLightPatternPlayer(pattern(20, 1, 0, 10, 3, 0), 2);
        player.start();
        player.join(5000);
        assertFalse(player.isAlive());
        assertEquals(4, leds.played.size());
        for (int i = 0; i < 4; i += 2) {
            assertPlayed(i, 20, 0, ISkyLightPattern.RED, 0);
            assertPlayed(i + 1, 10, 0, ISkyLightPattern.GREEN, 0);
        }
        assertEquals(0, leds.getHolder());
    }

    @Test
    public void endlessLoopRunsUntilStopThread() throws InterruptedException {
        // The wait loop polls up to 1000 times at 5 ms, about five seconds, until five calls are
        // recorded. The isAlive check right after stopThread expects the thread to have ended by
        // the time stopThread returns.
        SkyLightPatternPlayer player = new SkyLightPatternPlayer(pattern(10, 1, 0, 10, 7, 0), ISkyLightPattern.INFINITE_LOOP);
        player.start();
        for (int i = 0; i < 1000 && leds.played.size() < 5; i++) {
            Thread.sleep(5);
        }
        player.stopThread();
        assertFalse(player.isAlive());
        // Index 4 is the third pass's first step, so it matches index 0.
        assertPlayed(4, 10, 0, ISkyLightPattern.RED, 0);
        assertEquals(0, leds.getHolder());
    }

    @Test
    public void loopedOnOffPairIsLeftToHardwareUntilStopThread() throws InterruptedException {
        // In an endless loop, a lit step followed by a dark 500 ms step is sent once as a single
        // call with both LED values and 500 ms off. The app keeps holding the LEDs until
        // stopThread closes them.
        SkyLightPatternPlayer player = new SkyLightPatternPlayer(
                pattern(0, ISkyLightPattern.RED, 0, 500, ISkyLightPattern.BLACK, 0), ISkyLightPattern.INFINITE_LOOP);
        player.start();
        player.join(5000);
        assertEquals(1, leds.played.size());
        assertPlayed(0, 0, 500, ISkyLightPattern.RED, ISkyLightPattern.BLACK);
        assertEquals(ISkyLightPattern.APPID_MISSED, leds.getHolder());
        player.stopThread();
        assertEquals(0, leds.getHolder());
    }
}
