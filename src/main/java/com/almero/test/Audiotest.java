/*
 * Exposes audio test controls, an SD card detection counter and two general command channels as
 * instance methods, each forwarding its arguments to a static native function in the Audiotest
 * library. Several wrappers log their inputs or the native result under the class tag, and the
 * void wrappers drop the native int status. The class holds no state of its own, so any state
 * lives on the native side.
 */
package com.almero.test;

import android.util.Log;

/*
 * Audio output test
 */

public class Audiotest {

	private static final String TAG = "sky audio test";
	
	static {
		// Runs once when the class is initialized; if the library cannot be loaded, initialization
		// fails and none of the methods below can be called.
		System.loadLibrary("Audiotest");
	}
	static native int java_audiotest_loopback_en(int enable);
	static native int java_audiotest_loopback_setdevice(int device);
	static native int java_audiotest_set_ampvolume(int volume);
	static native int java_audiotest_set_device(int enable);
	static native int java_sdcard_set_testresult(int enable);
	static native int java_sdcard_set_detection_count(int count); 
	static native int java_sdcard_get_detection_count();
	static native int java_audiotest_get_ampvolume(int volume); 
	static native int java_audio_test_command(int cmd_id, int subcmd_id, int param);
	static native int java_audio_control_func(int cmd_id, int subcmd_id, int param);
	static native int java_audiotest_AudioCmd_ForInt(int cmd, int value1, int value2);
	static native String java_audiotest_AudioCmd_ForString(int cmd, int value1, int value2);

	public void loopback_enable(int enable)
	{
		Log.e(TAG, "loopback_enable("+enable+")");
		// Only exactly 1 enables; any other value, such as 2 or -1, reaches native code as 0.
		if (enable == 1) {
			Log.e(TAG, "loopback enable!!");
			java_audiotest_loopback_en(1);
		} else {
			Log.e(TAG, "loopback disable!!");
			java_audiotest_loopback_en(0);
		}
	}

	public int AudioCmd_ForInt(int cmd, int value1, int value2) {
		Log.e(TAG, "AudioCmd_ForInt() " 
		+"cmd(" +cmd+") "
		+"value1(" +value1+") "
		+"value2(" +value2+")");
		return java_audiotest_AudioCmd_ForInt( cmd, value1, value2);
	}

	public String AudioCmd_ForString(int cmd, int value1, int value2) {
		Log.e(TAG, "AudioCmd_ForString() " 
		+"cmd(" +cmd+") "
		+"value1(" +value1+") "
		+"value2(" +value2+")");
		return java_audiotest_AudioCmd_ForString( cmd, value1, value2);
	}

	public void loopback_setdevice(int device) {
		// Logs only the method name, not the device value.
		Log.e(TAG, "loopback_setdevice");
		java_audiotest_loopback_setdevice(device);
	}

 	public void set_ampvolume(int volume) {
		java_audiotest_set_ampvolume(volume);
	}	

 	public void set_device(int   device) {
		java_audiotest_set_device(device);
	}

 	public void sdcard_set_testresult(int result) {
		java_sdcard_set_testresult(result);
	}

 	/**
 	 * Synchronized on this instance, so concurrent calls to this setter on the same object run one
 	 * at a time; the getter below is not synchronized.
 	 */
 	public synchronized void sdcard_set_detection_count(int count) {
		java_sdcard_set_detection_count(count);
	}

	public int sdcard_get_detection_count() {
		return java_sdcard_get_detection_count();
	}

	public int get_ampvolume(int volume) {
		return java_audiotest_get_ampvolume(volume);
	}
	
	public int audio_test_command(int cmd_id, int subcmd_id, int param) 
	{
		// The native result is taken first so the log line can show it next to the three arguments
		// that produced it.
		int result = java_audio_test_command(cmd_id, subcmd_id, param);
		Log.e(TAG, "result(" + result +") = audio_test_command(" + cmd_id + ", " + subcmd_id + ", " + param + ")" );
		return result;
	}

	public int audio_control_func(int cmd_id, int subcmd_id, int param) {
		int result = java_audio_control_func(cmd_id, subcmd_id, param);
		Log.e(TAG, "result(" + result +") = audio_control_func(" + cmd_id + ", " + subcmd_id + ", " + param + ")" );
		return result;
	}
	
}
