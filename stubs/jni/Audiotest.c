/*
 * Stand-in for the phone's libAudiotest (com.almero.test.Audiotest): the audio test settings
 * (loopback, its device, amp volume, output device, SD card test result and detection count),
 * kept as they are set. Test and control commands are taken as done. AudioCmd_ForInt(item, ...)
 * reads the setting at that item's index (in the order above), AudioCmd_ForString as text.
 */
#include <stdio.h>
#include "sky_stub.h"

#define F(name) JNICALL Java_com_almero_test_Audiotest_##name

enum { LOOPBACK, LOOPBACK_DEVICE, AMP_VOLUME, DEVICE, SD_RESULT, SD_COUNT };
static int item[6];

static jint set(int i, jint value)
{
    item[i] = value;
    return 0;
}

JNIEXPORT jint F(java_1audiotest_1loopback_1en)(ENV, jint enable) { return set(LOOPBACK, enable); }
JNIEXPORT jint F(java_1audiotest_1loopback_1setdevice)(ENV, jint device) { return set(LOOPBACK_DEVICE, device); }
JNIEXPORT jint F(java_1audiotest_1set_1ampvolume)(ENV, jint volume) { return set(AMP_VOLUME, volume); }
JNIEXPORT jint F(java_1audiotest_1set_1device)(ENV, jint device) { return set(DEVICE, device); }
JNIEXPORT jint F(java_1sdcard_1set_1testresult)(ENV, jint result) { return set(SD_RESULT, result); }
JNIEXPORT jint F(java_1sdcard_1set_1detection_1count)(ENV, jint count) { return set(SD_COUNT, count); }
JNIEXPORT jint F(java_1sdcard_1get_1detection_1count)(ENV) { return item[SD_COUNT]; }
JNIEXPORT jint F(java_1audiotest_1get_1ampvolume)(ENV, jint volume) { return item[AMP_VOLUME]; }

JNIEXPORT jint F(java_1audio_1test_1command)(ENV, jint cmd, jint subcmd, jint param) { return 0; }
JNIEXPORT jint F(java_1audio_1control_1func)(ENV, jint cmd, jint subcmd, jint param) { return 0; }

JNIEXPORT jint F(java_1audiotest_1AudioCmd_1ForInt)(ENV, jint cmd, jint value1, jint value2)
{
    return IN(item, cmd) ? item[cmd] : -1;
}

JNIEXPORT jstring F(java_1audiotest_1AudioCmd_1ForString)(ENV, jint cmd, jint value1, jint value2)
{
    char s[16];
    if (!IN(item, cmd))
        return NULL;
    snprintf(s, sizeof s, "%d", item[cmd]);
    return str(env, s);
}
