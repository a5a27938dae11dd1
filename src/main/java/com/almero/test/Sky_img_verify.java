/*
 * Forwards a file path, or a path and size, to instance native methods in the sky_img_verify
 * library and returns the String they produce unchanged.
 */
package com.almero.test;

public class Sky_img_verify
{
	private static final String TAG="sky_img_verify";

	static
	{
		System.loadLibrary("sky_img_verify");
	}

	public native String native_sky_file_verify(String input);
	public native String native_sky_binary_verify(String path, int Size);

	public String Sky_File_Verify(String src) {
		return native_sky_file_verify(src);
	}
	public String Sky_Binary_Verify(String path, int Size) {
		return native_sky_binary_verify(path, Size);
	}
}
