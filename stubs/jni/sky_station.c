/*
 * Stand-in for the phone's libsky_station (com.almero.test.SkyStation): the auto test mode status,
 * kept as it is set.
 */
#include "sky_stub.h"

#define F(name) JNICALL Java_com_almero_test_SkyStation_##name

static int auto_test;

JNIEXPORT jint F(java_1sky_1station_1setAutoTestMode)(ENV, jint status)
{
    auto_test = status;
    return 0;
}

JNIEXPORT jint F(java_1sky_1station_1isAutoTestMode)(ENV)
{
    return auto_test;
}
