/*
 * Stand-in for the phone's libExtStorageTest (com.almero.test.ExtStorageTest): the detection
 * count kept for each external storage (by its flag).
 */
#include "sky_stub.h"

#define F(name) JNICALL Java_com_almero_test_ExtStorageTest_##name

static int counts[4];

JNIEXPORT jint F(ExternalStorage_1SetDetectionCnt)(ENV, jint flag, jint count)
{
    if (!IN(counts, flag))
        return -1;
    counts[flag] = count;
    return 0;
}

JNIEXPORT jint F(ExternalStorage_1GetDetectionCnt)(ENV, jint flag)
{
    return IN(counts, flag) ? counts[flag] : -1;
}
