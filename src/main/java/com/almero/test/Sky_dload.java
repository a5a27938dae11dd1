/*
 * Initializes, and reads by index, a history kept by native code in the sky_dload library; both
 * wrappers return the native result unchanged.
 */
package com.almero.test;

public class Sky_dload {

	private static final String TAG = "sky dload";
	static {
		System.loadLibrary("sky_dload");
	}


	static native int java_sky_dload_InitDloadHistory();
	static native String java_sky_dload_GetDloadHistory(int index);

	public int InitDloadHistory() {
		return java_sky_dload_InitDloadHistory();
	}

	public String GetDloadHistory(int index) {
		return java_sky_dload_GetDloadHistory(index);
	}
}
