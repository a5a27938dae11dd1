/*
 * Stand-in for the phone's libsky_wifi (com.almero.device.wifi.SkyWifiTest): the Wi-Fi chip's test
 * mode with no radio. It takes the TX and RX settings; an RX test receives nothing, so its packet
 * counts and RSSI are 0.
 */
#include "sky_stub.h"

#define F(name) JNICALL Java_com_almero_device_wifi_SkyWifiTest_##name

JNIEXPORT void F(native_1initWIFI)(ENV) {}
JNIEXPORT void F(native_1finalizeWIFI)(ENV) {}
JNIEXPORT void F(native_1Tx_1parameter_11)(ENV, jint bond) {}
JNIEXPORT void F(native_1Tx_1parameter_12)(ENV, jint frame_ba, jint payload, jint spacing) {}
JNIEXPORT void F(native_1turnOnTx)(ENV, jint channel, jint power, jint rate) {}
JNIEXPORT void F(native_1turnOffTx)(ENV) {}
JNIEXPORT void F(native_1turnOn_1waveform_1tx)(ENV, jint channel, jint power, jint bond) {}
JNIEXPORT void F(native_1turnOff_1waveform_1tx)(ENV) {}
JNIEXPORT void F(native_1turnOnRx)(ENV) {}
JNIEXPORT void F(native_1turnOffRx)(ENV) {}
JNIEXPORT void F(native_1Rx_1parameter)(ENV, jint bond, jint channel) {}

JNIEXPORT jint F(native_1get_1RSSI)(ENV) { return 0; }
JNIEXPORT jint F(native_1get_1total_1packets)(ENV) { return 0; }
JNIEXPORT jint F(native_1get_1mac_1packets)(ENV) { return 0; }
JNIEXPORT jint F(native_1get_1error_1packets)(ENV) { return 0; }
