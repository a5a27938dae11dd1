/*
 * Loads the RootingDetect native library at class initialization and declares two static native
 * methods on it. A failed load is only logged, so later calls to either method then fail.
 */
package com.almero.mdm;

import android.util.Log;

public class RootingDetectJNIInterface {
	private static final String TAG = "TamperDetectJNIInterface";

	static {
		try {
			Log.d(TAG, "Trying to load libTamperDetect");
			System.loadLibrary("RootingDetect");
		} catch (UnsatisfiedLinkError ule) {
			Log.e(TAG, "WARNING: could not load libTamperDetect");
		}
	}

	public static native int getRootStatus();
	
	public static native void setRootStatus();
}
