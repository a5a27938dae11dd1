/*
 * Stand-in for the phone's OEM LED library (liboem_led) behind
 * com.android.internal.hardware.OemLed. The two LEDs are a device: this one shows each state it is
 * given as a log line under the tag "oem_led" (android.util.Log, the log the native driver writes
 * to), e.g. "left=0x07 right=0x00 on=500ms off=1000ms app=3".
 */
#include <jni.h>
#include <stdio.h>

static jclass log_class;
static jmethodID log_info;

JNIEXPORT jint JNI_OnLoad(JavaVM *vm, void *reserved)
{
    JNIEnv *env;
    if ((*vm)->GetEnv(vm, (void **) &env, JNI_VERSION_1_6) != JNI_OK)
        return JNI_ERR;
    log_class = (*env)->NewGlobalRef(env, (*env)->FindClass(env, "android/util/Log"));
    log_info = (*env)->GetStaticMethodID(env, log_class, "i",
                                         "(Ljava/lang/String;Ljava/lang/String;)I");
    return JNI_VERSION_1_6;
}

JNIEXPORT void JNICALL Java_com_android_internal_hardware_OemLed_native_1set_1oem_1led(
        JNIEnv *env, jclass cls, jint on_ms, jint off_ms, jbyte left, jbyte right, jint app_id)
{
    char state[96];
    snprintf(state, sizeof state, "left=0x%02x right=0x%02x on=%dms off=%dms app=%d", left & 0xff,
             right & 0xff, on_ms, off_ms, app_id);
    (*env)->CallStaticIntMethod(env, log_class, log_info, (*env)->NewStringUTF(env, "oem_led"),
                                (*env)->NewStringUTF(env, state));
}
