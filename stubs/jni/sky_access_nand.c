/*
 * Stand-in for the phone's libsky_access_nand (com.almero.test.Sky_access_nand): the int flags
 * that the phone keeps in NAND, in memory. AccessValue(cmd, index, value): cmd 0 reads the flag at
 * index, cmd 1 writes value to it; ReadValue fills the array with the flags from the first.
 */
#include "sky_stub.h"

#define F(name) JNICALL Java_com_almero_test_Sky_1access_1nand_##name

static jint flags[32];

JNIEXPORT jint F(java_1sky_1accessnand_1AccessValue)(ENV, jint cmd, jint index, jint value)
{
    if (!IN(flags, index))
        return -1;
    if (cmd == 0)
        return flags[index];
    if (cmd != 1)
        return -1;
    flags[index] = value;
    return 0;
}

JNIEXPORT jint F(java_1sky_1accessnand_1ReadValue)(ENV, jintArray array)
{
    if (!array)
        return -1;
    jsize n = (*env)->GetArrayLength(env, array);
    if (n > 32)
        n = 32;
    (*env)->SetIntArrayRegion(env, array, 0, n, flags);
    return n;
}
