/*
 * Client for the "skycomplex" system service. The binder is looked up in the constructor, and each
 * call returns false or -1 instead of throwing when the service is missing or the remote call
 * fails.
 */
package com.android.internal.hardware;

import android.os.ISkyComplexService;
import android.os.ServiceManager;
import android.util.Log;

/**
 * @hide
 */
public final class SkyLighting {
    private static final String TAG = "SkyLighting";

    private ISkyComplexService mSkyComplexService;

    public SkyLighting() {
        mSkyComplexService = null;

        getSkyComplexService();
    }

    private ISkyComplexService getSkyComplexService() {
        if (null == mSkyComplexService) {
            try {
                // If the service is not registered this stores null. Every method checks the field
                // before calling here, so a failed lookup is never retried and all later calls
                // return their failure value.
                mSkyComplexService = ISkyComplexService.Stub.asInterface(ServiceManager.getService("skycomplex"));
            } catch (Exception e) {
                Log.e(TAG, "failed to get SkyComplexService");
            }
        }
        return mSkyComplexService;
    }

    public boolean open(int appId) {
        if (null == mSkyComplexService) {
            Log.e(TAG, "mSkyComplexService is null");
            return false;
        }
        try {
            return getSkyComplexService().openLed(appId);
        } catch (Exception ex) {
        }
        return false;
    }

    public boolean close(int appId) {
        if (null == mSkyComplexService) {
            return false;
        }
        try {
            return getSkyComplexService().closeLed(appId);
        } catch (Exception ex) {
        }
        return false;
    }

    public int playLed(int appId, int duration, byte[] leds) {
        if (null == mSkyComplexService) {
            return -1;
        }
        int iRet = -1;
        try {
            // Stays -1 if the remote call throws; otherwise it is the service's result, which the
            // player logs as 0 play, 1 skip, -1 fail.
            iRet = getSkyComplexService().playLed(appId, duration, leds);
        } catch (Exception ex) {
        }

        return iRet;
    }

    /**
     * Like playLed, but it passes separate on and off times; SkyLightPatternPlayer.work uses this
     * path for every step.
     */
    public int playLedIC(int appId, int onMS, int offMS, byte[] leds) {
        if (null == mSkyComplexService) {
            return -1;
        }
        int iRet = -1;
        try {
            iRet = getSkyComplexService().playLedIC(appId, onMS, offMS, leds);
        } catch (Exception ex) {
        }

        return iRet;
    }
    
}
