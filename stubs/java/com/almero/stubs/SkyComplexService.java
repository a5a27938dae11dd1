/*
 * Stand-in for the phone's LED hardware service, the "skycomplex" binder. It keeps which app holds
 * the LED (one at a time) and records what was played; a play from an app that does not hold the
 * LED is skipped.
 */
package com.almero.stubs;

import android.os.ISkyComplexService;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SkyComplexService extends ISkyComplexService.Stub {
    /** Each play as {appId, onMS, offMS, first LED byte, second LED byte}, in order. */
    public final List<int[]> played = new CopyOnWriteArrayList<>();
    private int mHolder;

    public synchronized boolean openLed(int appId) {
        if (mHolder != 0 && mHolder != appId) {
            return false;
        }
        mHolder = appId;
        return true;
    }

    public synchronized boolean closeLed(int appId) {
        if (mHolder != appId) {
            return false;
        }
        mHolder = 0;
        return true;
    }

    public int playLed(int appId, int duration, byte[] leds) {
        return playLedIC(appId, duration, 0, leds);
    }

    public synchronized int playLedIC(int appId, int onMS, int offMS, byte[] leds) {
        if (leds == null) {
            return -1;
        }
        if (mHolder != appId) {
            return 1;
        }
        played.add(new int[] {appId, onMS, offMS, leds[0], leds[1]});
        return 0;
    }

    /** The app holding the LED, 0 when none. */
    public synchronized int getHolder() {
        return mHolder;
    }
}
