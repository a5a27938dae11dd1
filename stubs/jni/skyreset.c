/*
 * Stand-in for the phone's libskyreset (com.almero.device.sysreset.ResetTest): the reset counters
 * and dump switches of a device that never resets by itself. A requested software reset is
 * counted, not done; an error log is taken as saved.
 */
#include "sky_stub.h"

#define F(name) JNICALL Java_com_almero_device_sysreset_ResetTest_##name

static int hw_count, sw_count, ram_dump, usb_dump;

JNIEXPORT jint F(GetResetCount)(ENVI, jint count)
{
    return hw_count + sw_count;
}

JNIEXPORT jint F(GetHwResetCount)(ENVI)
{
    return hw_count;
}

JNIEXPORT jint F(GetSwResetCount)(ENVI, jint count)
{
    return sw_count;
}

JNIEXPORT void F(InitResetCount)(ENVI)
{
    hw_count = sw_count = 0;
}

JNIEXPORT void F(ReqSwReset)(ENVI, jint reason)
{
    sw_count++;
}

JNIEXPORT jint F(SaveErrLog)(ENVI, jint reason)
{
    return 0;
}

JNIEXPORT jint F(SetEnableRAMDump)(ENVI, jint enable)
{
    ram_dump = enable;
    return 0;
}

JNIEXPORT jint F(SetEnableUSBDump)(ENVI, jint enable)
{
    usb_dump = enable;
    return 0;
}

JNIEXPORT jint F(GetEnableRAMDump)(ENVI, jint enable)
{
    return ram_dump;
}

JNIEXPORT jint F(GetEnableUSBDump)(ENVI, jint enable)
{
    return usb_dump;
}
