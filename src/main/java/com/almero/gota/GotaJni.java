/*
 * Loads the native library gota_jni when the class is first initialized and exposes each of its
 * static native entry points through a public instance method of the same name without the java_
 * prefix. Arguments and results pass through unchanged. What the int results mean, and how each
 * byte array is read or filled, is decided entirely by the native side.
 */
package com.almero.gota;

public class GotaJni {
	private static final String TAG = "Gota Jni";

	static {
		// Nothing catches an UnsatisfiedLinkError here, so if the library cannot be loaded, class
		// initialization fails and no method of this class can be used.
		System.loadLibrary("gota_jni");
	}

	static native int java_gota_jni_start(int oper, byte[] setid);

	static native int java_gota_jni_end(int oper);

	static native int java_gota_jni_get_status(int oper);

	static native int java_gota_jni_set_permanent_mem(int oper, byte[] id);

	static native int java_gota_jni_get_permanent_mem(int oper, byte[] setid);

	static native int java_gota_jni_get_update_status();

	static native int java_gota_jni_get_reset_status();

	static native int java_gota_jni_clear_update_status();

	static native int java_gota_jni_clear_reset_status();

	static native int java_gota_jni_write_backup(byte[] setid);

	static native byte[] java_gota_jni_read_backup();

	static native int java_gota_jni_clear_backup();

	/**
	 * The wrappers are instance methods, so callers need a GotaJni object even though the class
	 * has no instance fields and the natives are static.
	 */
	public int gota_jni_start(int oper, byte[] setid) {
		return java_gota_jni_start(oper, setid);
	}

	public int gota_jni_end(int oper) {
		return java_gota_jni_end(oper);
	}

	public int gota_jni_get_status(int oper) {
		return java_gota_jni_get_status(oper);
	}

	public int gota_jni_set_permanent_mem(int oper, byte[] id) {
		return java_gota_jni_set_permanent_mem(oper, id);
	}

	public int gota_jni_get_permanent_mem(int oper, byte[] setid) {
		return java_gota_jni_get_permanent_mem(oper, setid);
	}

	public int gota_jni_get_update_status() {
		return java_gota_jni_get_update_status();
	}

	public int gota_jni_get_reset_status() {
		return java_gota_jni_get_reset_status();
	}

	public int gota_jni_clear_update_status() {
		return java_gota_jni_clear_update_status();
	}

	public int gota_jni_clear_reset_status() {
		return java_gota_jni_clear_reset_status();
	}

	public int gota_jni_write_backup(byte[] setid) {
		return java_gota_jni_write_backup(setid);
	}

	public byte[] gota_jni_read_backup() {
		return java_gota_jni_read_backup();
	}

	public int gota_jni_clear_backup() {
		return java_gota_jni_clear_backup();
	}
}
