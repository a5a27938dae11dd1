/*
 * Passes a command with two int parameters, or an int array, to native code in the sky_access_nand
 * library and returns the int result; only the command call is logged.
 */
package com.almero.test;

import android.util.Log;

public class Sky_access_nand {

	private static final String TAG = "sky access nand";
	static {
		System.loadLibrary("sky_access_nand");
	}

	static native int java_sky_accessnand_AccessValue(int cmd, int p1, int p2);
	static native int java_sky_accessnand_ReadValue(int [] flag_array);

	public int Access_nand_int_value(int req_cmd, int p1, int p2) {
		// Uses the method name, not TAG, as the log tag.
		Log.d( "Access_nand_int_value", "cmd:" + req_cmd + " p1: " + p1 + " p2: " + p2);
		return java_sky_accessnand_AccessValue(req_cmd, p1, p2);
	}


	public int Read_nand_int_value(int[] flag_array) {
		return java_sky_accessnand_ReadValue(flag_array);
	}
}
