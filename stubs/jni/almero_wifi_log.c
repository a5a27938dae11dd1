/*
 * Stand-in for the phone's libalmero_wifi_log (com.almero.device.wifi_log.Almero_Wifi_Log): the
 * Wi-Fi log levels of each framework and kernel layer. A log is saved (its flag is 1) while any
 * layer of its side has a level above 0; the framework's levels govern the system and event logs.
 */
#include "sky_stub.h"

#define F(name) JNICALL Java_com_almero_device_wifi_1log_Almero_1Wifi_1Log_##name

static int framework[16], kernel[16];

static int saving(const int *levels)
{
    for (int i = 0; i < 16; i++)
        if (levels[i] > 0)
            return 1;
    return 0;
}

JNIEXPORT void F(native_1Set_1WIFI_1Framework_1layer_1level)(ENV, jint layer, jint level)
{
    if (IN(framework, layer))
        framework[layer] = level;
}

JNIEXPORT void F(native_1Set_1WIFI_1Kernel_1layer_1level)(ENV, jint layer, jint level)
{
    if (IN(kernel, layer))
        kernel[layer] = level;
}

JNIEXPORT jint F(native_1Get_1Save_1System_1Log_1Flag)(ENV) { return saving(framework); }
JNIEXPORT jint F(native_1Get_1Save_1Event_1Log_1Flag)(ENV) { return saving(framework); }
JNIEXPORT jint F(native_1Get_1Save_1Kernel_1Log_1Flag)(ENV) { return saving(kernel); }
