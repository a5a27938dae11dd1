/*
 * Toggles and queries an auto test mode held by native code in the sky_station library; the
 * boolean setter becomes 1 or 0, and the native status comes back as is.
 */
package com.almero.test;

public class SkyStation {
	private static final String TAG = "sky_station";
	static {
		System.loadLibrary("sky_station");
	}

	native static int java_sky_station_setAutoTestMode(int status);
	native static int java_sky_station_isAutoTestMode();

	public int setAutoTestMode(boolean bAutoTestMode) {
		int ret_status = 0 ;

		if (bAutoTestMode) {
			ret_status = java_sky_station_setAutoTestMode(1);
		} else {
			ret_status = java_sky_station_setAutoTestMode(0);
		}
		return ret_status;
	}

        /*
         * result is true only if the native status is 1
         */
	public boolean isAutoTestMode() {
		int ret_status = 0 ;

		ret_status = java_sky_station_isAutoTestMode();
		if( ret_status == 1) return true;
		return false;
	}
}
