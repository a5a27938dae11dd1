/*
 * Helpers shared by the device stand-ins in stubs/jni for the phone's native test libraries
 * (libsky_common, libsky_ctrl_drv, ...). No hardware is here: each library keeps its device's
 * values in memory for the life of the process.
 */
#ifndef SKY_STUB_H
#define SKY_STUB_H

#include <jni.h>
#include <string.h>

/* The arguments every JNI function starts with: the static ones get the class, the others this. */
#define ENV JNIEnv *env, jclass cls
#define ENVI JNIEnv *env, jobject self

/* Whether i indexes the array a. */
#define IN(a, i) ((i) >= 0 && (size_t) (i) < sizeof(a) / sizeof((a)[0]))

static inline jstring str(JNIEnv *env, const char *s)
{
    return (*env)->NewStringUTF(env, s);
}

/* Copies a Java string into buf, cut to its size; null gives "". */
static inline char *cstr(JNIEnv *env, jstring s, char *buf, size_t size)
{
    buf[0] = 0;
    if (s) {
        const char *c = (*env)->GetStringUTFChars(env, s, NULL);
        strncpy(buf, c, size - 1);
        buf[size - 1] = 0;
        (*env)->ReleaseStringUTFChars(env, s, c);
    }
    return buf;
}

/* The phone's system properties are Android's: android.os.SystemProperties of the running host. */
static inline jclass props(JNIEnv *env)
{
    return (*env)->FindClass(env, "android/os/SystemProperties");
}

static inline int prop_set(JNIEnv *env, jstring name, jstring value)
{
    jclass c = props(env);
    (*env)->CallStaticVoidMethod(env, c,
            (*env)->GetStaticMethodID(env, c, "set", "(Ljava/lang/String;Ljava/lang/String;)V"),
            name, value);
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionClear(env);
        return -1;
    }
    return 0;
}

static inline jstring prop_get(JNIEnv *env, jstring name)
{
    jclass c = props(env);
    return (*env)->CallStaticObjectMethod(env, c,
            (*env)->GetStaticMethodID(env, c, "get", "(Ljava/lang/String;)Ljava/lang/String;"), name);
}

#endif
