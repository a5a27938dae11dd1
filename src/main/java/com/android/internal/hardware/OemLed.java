/*
 * Loads the oem_led native library when the class is first initialised. It forwards LED colour
 * bytes and on/off times to one native method, logging each call.
 */
package com.android.internal.hardware;

import android.util.Log;

public class OemLed {

    private static final String TAG = "OemLed";

    static {
        System.loadLibrary("oem_led");
    }

    public void set_oem_led(byte leftLed, byte rightLed) {
        Log.d(TAG, "call native_set_oem_led()");
        // The short form sends zero for the on time, the off time and the app id.
        native_set_oem_led(0, 0, leftLed, rightLed, 0);
    }

    public void set_oem_led(int onMS, int offMS, byte leftLed, byte rightLed, int appId) {
        Log.d(TAG,
        	"call native_set_oem_led()" + " onMS = " + onMS + ", offMS = " + offMS + ", leftLed = " + leftLed
        			+ ", rightLed = " + rightLed + ", appId = " + appId);
        native_set_oem_led(onMS, offMS, leftLed, rightLed, appId);
    }
    private static native void native_set_oem_led(int onMS, int offMS, byte lledMix, byte rledMix, int appId);
}
