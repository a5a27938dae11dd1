/*
 * Forwards SD card detection-count reads and writes, keyed by an sdcard_flag value, to static
 * native functions in the ExtStorageTest library and returns their int results unchanged.
 */
package com.almero.test;

public class ExtStorageTest {

    private static final String TAG = "ExtStorageTest";

	static {
        System.loadLibrary("ExtStorageTest");
    }
		
    native static int ExternalStorage_SetDetectionCnt(int sdcard_flag, int cnt);
    native static int ExternalStorage_GetDetectionCnt(int sdcard_flag);

	public int SetDetectionCnt( int sdcard_flag, int cnt )
	{
		return ExternalStorage_SetDetectionCnt( sdcard_flag, cnt );
	}
	
	public int GetDetectionCnt( int sdcard_flag )
	{
		return ExternalStorage_GetDetectionCnt( sdcard_flag );
	}
}
