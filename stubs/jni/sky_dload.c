/*
 * Stand-in for the phone's libsky_dload (com.almero.test.Sky_dload): the history of software
 * downloads to the device. None is made here, so each of its entries is empty.
 */
#include "sky_stub.h"

#define F(name) JNICALL Java_com_almero_test_Sky_1dload_##name

JNIEXPORT jint F(java_1sky_1dload_1InitDloadHistory)(ENV)
{
    return 0;
}

JNIEXPORT jstring F(java_1sky_1dload_1GetDloadHistory)(ENV, jint index)
{
    return index >= 0 && index < 10 ? str(env, "") : NULL;
}
