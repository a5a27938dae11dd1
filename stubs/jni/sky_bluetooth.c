/*
 * Stand-in for the phone's libsky_bluetooth (com.almero.device.bluetooth.sky_bluetooth): a
 * Bluetooth chip with no radio: it keeps its enabled state, takes test modes and log switches,
 * finds no device in a scan and answers each HCI command with a Command Complete event.
 */
#include <stdio.h>
#include "sky_stub.h"

#define F(name) JNICALL Java_com_almero_device_bluetooth_sky_1bluetooth_##name

enum { BT_ENABLE, BT_DISABLE, BT_IS_ENABLED, BT_COEX, BT_TEST_MODE, BT_SSP_ON, BT_SSP_OFF,
       BT_POWER_ON, BT_POWER_OFF };

static int enabled;

JNIEXPORT jint F(sky_1bluetooth_1java)(ENV, jint cmd)
{
    switch (cmd) {
    case BT_ENABLE: enabled = 1; return 0;
    case BT_DISABLE: enabled = 0; return 0;
    case BT_IS_ENABLED: return enabled;
    case BT_POWER_OFF: enabled = 0; return 0;
    }
    return cmd < 0 || cmd > BT_POWER_OFF ? -1 : 0;
}

JNIEXPORT jstring F(sky_1bluetooth_1scan_1java)(ENV)
{
    return str(env, "");
}

JNIEXPORT jint F(sky_1bluetooth_1ble_1rf_1test_1mode_1java)(ENV, jboolean mode)
{
    return 0;
}

JNIEXPORT jint F(sky_1bluetooth_1toggle_1log_1java)(ENV, jint pid)
{
    return 0;
}

JNIEXPORT jint F(sky_1bluetooth_1toggle_1liba2dp_1log_1java)(ENV, jint value)
{
    return 0;
}

JNIEXPORT jint F(sky_1bluetooth_1toggle_1kernel_1log_1java)(ENV, jstring filename, jboolean mode)
{
    return 0;
}

/* The address Android reports when the real one is not known. */
JNIEXPORT jstring F(sky_1bluetooth_1get_1bd_1addr_1java)(ENV)
{
    return str(env, "02:00:00:00:00:00");
}

JNIEXPORT jint F(sky_1bluetooth_1hci_1snoop_1log_1java)(ENV, jboolean state)
{
    return 0;
}

/* "01 03 0C 00" (command packet, opcode 0x0C03) answers "04 0E 04 01 03 0C 00" (status success). */
JNIEXPORT jstring F(sky_1bluetooth_1send_1hci_1cmd_1java)(ENV, jstring cmd)
{
    char in[512], out[32];
    unsigned type, lo, hi;
    if (sscanf(cstr(env, cmd, in, sizeof in), "%x %x %x", &type, &lo, &hi) != 3 || type != 1)
        return str(env, "");
    snprintf(out, sizeof out, "04 0E 04 01 %02X %02X 00", lo & 0xFF, hi & 0xFF);
    return str(env, out);
}
