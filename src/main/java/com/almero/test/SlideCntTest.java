/*
 * Loads the SlideCntTest native library at class initialization and returns its native detection
 * count for a given slide type.
 */
package com.almero.test;

public class SlideCntTest {
    private final static String TAG = "SlideCntTest";

    static {
        System.loadLibrary("SlideCntTest");
    }

    static native int SlideCntTest_GetDetectionCnt(int slidetype);

    public int GetDetectionCnt(int slideType){
        return SlideCntTest_GetDetectionCnt(slideType);
    }
}
