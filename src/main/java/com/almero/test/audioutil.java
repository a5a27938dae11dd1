/*
 * Loads the audioutil native library at class initialization; sky_damp_process logs view_data at
 * error level, then returns the native result for the PCM buffer.
 */
package com.almero.test;

import android.util.Log;

public class audioutil {
    private final static String TAG = "audio util test";

    static {
        System.loadLibrary("audioutil");
    }

    private native byte[] native_sky_damp_process(byte[] pcm_data, int pcm_size, int view_data);

    public byte[] sky_damp_process(byte[] pcm_data, int pcm_size, int view_data){
        Log.e(TAG,"sky_damp_process("+view_data+")");
        return native_sky_damp_process(pcm_data, pcm_size, view_data);
    }
}
