/*
 * Declares instance native methods for reset counters, software reset requests, error-log saving
 * and RAM/USB dump enable flags, all served by the skyreset library loaded at class
 * initialization, with no Java logic of its own.
 */
package com.almero.device.sysreset;

public class ResetTest {

    private static final String TAG = "sys reset test";

    static {
        System.loadLibrary("skyreset");
    }

    public native int GetResetCount(int ResetCount);
    public native int GetHwResetCount();
    public native int GetSwResetCount(int ResetCount);
    public native void InitResetCount();
    public native void ReqSwReset(int Reason);
    public native int SaveErrLog(int SkyErrSubReason);

    public native int SetEnableRAMDump(int Enable);
    public native int SetEnableUSBDump(int Enable);
    public native int GetEnableRAMDump(int Enable);
    public native int GetEnableUSBDump(int Enable);
}
