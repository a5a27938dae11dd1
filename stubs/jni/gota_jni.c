/*
 * Stand-in for the phone's libgota_jni (com.almero.gota.GotaJni): the over-the-air update agent's
 * sessions and permanent memory items (one of each for each operation), update and reset status,
 * and backup, all kept in memory. Starting a session marks an update, ending it marks the reset
 * that follows.
 */
#include <stdlib.h>
#include "sky_stub.h"

#define F(name) JNICALL Java_com_almero_gota_GotaJni_##name

static int active[8], update_status, reset_status;
static jbyte mem[8][64];
static jbyte *backup;
static jsize backup_size;

/* Copies up to size bytes of a Java array into to; answers the count, -1 for a null array. */
static jint take(JNIEnv *env, jbyteArray a, jbyte *to, jsize size)
{
    if (!a)
        return -1;
    jsize n = (*env)->GetArrayLength(env, a);
    if (n > size)
        n = size;
    (*env)->GetByteArrayRegion(env, a, 0, n, to);
    return n;
}

JNIEXPORT jint F(java_1gota_1jni_1start)(ENV, jint oper, jbyteArray setid)
{
    if (!IN(active, oper))
        return -1;
    active[oper] = 1;
    update_status = 1;
    return 0;
}

JNIEXPORT jint F(java_1gota_1jni_1end)(ENV, jint oper)
{
    if (!IN(active, oper) || !active[oper])
        return -1;
    active[oper] = 0;
    reset_status = 1;
    return 0;
}

JNIEXPORT jint F(java_1gota_1jni_1get_1status)(ENV, jint oper)
{
    return IN(active, oper) ? active[oper] : -1;
}

JNIEXPORT jint F(java_1gota_1jni_1set_1permanent_1mem)(ENV, jint oper, jbyteArray id)
{
    if (!IN(mem, oper))
        return -1;
    memset(mem[oper], 0, sizeof mem[oper]);
    return take(env, id, mem[oper], sizeof mem[oper]);
}

JNIEXPORT jint F(java_1gota_1jni_1get_1permanent_1mem)(ENV, jint oper, jbyteArray setid)
{
    if (!IN(mem, oper) || !setid)
        return -1;
    jsize n = (*env)->GetArrayLength(env, setid);
    if (n > (jsize) sizeof mem[oper])
        n = sizeof mem[oper];
    (*env)->SetByteArrayRegion(env, setid, 0, n, mem[oper]);
    return n;
}

JNIEXPORT jint F(java_1gota_1jni_1get_1update_1status)(ENV) { return update_status; }
JNIEXPORT jint F(java_1gota_1jni_1get_1reset_1status)(ENV) { return reset_status; }
JNIEXPORT jint F(java_1gota_1jni_1clear_1update_1status)(ENV) { return update_status = 0; }
JNIEXPORT jint F(java_1gota_1jni_1clear_1reset_1status)(ENV) { return reset_status = 0; }

JNIEXPORT jint F(java_1gota_1jni_1write_1backup)(ENV, jbyteArray setid)
{
    if (!setid)
        return -1;
    backup_size = (*env)->GetArrayLength(env, setid);
    backup = realloc(backup, backup_size + 1);
    return take(env, setid, backup, backup_size);
}

JNIEXPORT jbyteArray F(java_1gota_1jni_1read_1backup)(ENV)
{
    jbyteArray a = (*env)->NewByteArray(env, backup_size);
    (*env)->SetByteArrayRegion(env, a, 0, backup_size, backup);
    return a;
}

JNIEXPORT jint F(java_1gota_1jni_1clear_1backup)(ENV)
{
    backup_size = 0;
    return 0;
}
