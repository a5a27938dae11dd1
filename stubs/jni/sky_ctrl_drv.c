/*
 * Stand-in for the phone's libsky_ctrl_drv (com.almero.test.Sky_ctrl_drv): the device controls of
 * a phone with no hardware behind them. Each setting is kept as it is set and read back by its
 * getter (test reboot, sharpness, battery, USB modes, smart DM, eco, GPIOs, device files, USB3
 * debug masks, CABC, command strings and registers, permanent memory); other controls are taken as
 * done. Properties are the host's system properties, the RTC is the host's clock, and the charger
 * monitor reports the charger plugged through Sky_Ctrl_Charger_Plugged.
 */
#include <stdio.h>
#include <time.h>
#include "sky_stub.h"

#define F(name) JNICALL Java_com_almero_test_Sky_1ctrl_1drv_java_1##name

enum { TEST_REBOOT, SHARPNESS, GYROSCOPE, BATTERY, CHARGER, EARJACK, RAM_DUMP, USB_DUMP, USB,
       USB_CDFREE, USB_CARRIER, USB_FACTORY, SMART_DM, ECO, PM_CHG_TEST, CHARGING_TEST,
       FACTORY_CABLE, CHARGING_SETTING, SETTINGS };
static jint set[SETTINGS], gpio[256], usb3_mask[8], regs[64];
static jbyte perm[1024];
static char cabc[128], cmds[512];
static struct { char path[256]; jint data; } dev[16];

/* A control taken as done, a setter and a getter of one setting, named as the Java natives are. */
#define CMD(name) JNIEXPORT jint F(sky_1ctrl_1##name)(ENV, jint cmd) { return 0; }
#define SET(name, i) JNIEXPORT jint F(sky_1ctrl_1##name)(ENV, jint v) { set[i] = v; return 0; }
#define GET(name, i) JNIEXPORT jint F(sky_1ctrl_1##name)(ENV) { return set[i]; }
#define GET1(name, i) JNIEXPORT jint F(sky_1ctrl_1##name)(ENV, jint cmd) { return set[i]; }

CMD(patternunlock) CMD(pdl) CMD(oj) CMD(dialer_1app) CMD(led) CMD(touch_1cal_1ctrl)
CMD(device_1event_1time_1get) CMD(touch_1area) CMD(self_1upgrade) CMD(UimDetectCountTest)
CMD(mdm_1prevent_1upgrade)
SET(set_1test_1reboot, TEST_REBOOT) GET1(get_1test_1reboot, TEST_REBOOT)
SET(set_1sharpness, SHARPNESS) GET(get_1sharpness, SHARPNESS)
SET(self_1Gyroscope, GYROSCOPE) GET1(Result_1Gyroscope, GYROSCOPE)
SET(Battery, BATTERY) GET1(get_1Battery, BATTERY)
SET(charger_1plugged, CHARGER) SET(earjack_1plugged, EARJACK)
SET(Enable_1RAMDump, RAM_DUMP) SET(Enable_1USBDump, USB_DUMP)
SET(usb_1manager_1set_1value, USB) GET1(usb_1manager_1get_1value, USB)
SET(usb_1cdfree_1control_1set_1value, USB_CDFREE) SET(usb_1carrier_1control_1set_1value, USB_CARRIER)
SET(usb_1factory_1mode_1set_1value, USB_FACTORY) GET1(usb_1factory_1mode_1get_1value, USB_FACTORY)
SET(smart_1dm_1set_1value, SMART_DM) GET(smart_1dm_1get_1value, SMART_DM)
SET(set_1eco, ECO) GET(get_1eco, ECO)

JNIEXPORT jint F(sky_1ctrl_1fingerprint)(ENV, jint cmd, jint param) { return 0; }
JNIEXPORT jint F(sky_1ctrl_1touch)(ENV, jint cmd, jint param) { return 0; }
JNIEXPORT jint F(sky_1ctrl_1DebugMessage)(ENV, jint cmd, jint type) { return 0; }
JNIEXPORT jint F(sky_1ctrl_1lcd)(ENV, jint cmd, jint onoff) { return 0; }
JNIEXPORT void F(sky_1ctrl_1efs_1erase)(ENV, jint cmd) {}
JNIEXPORT jint F(sky_1ctrl_1GetUimStatus)(ENV) { return 0; } /* no card */
JNIEXPORT jint F(sky_1ctrl_1touch_1update)(ENV, jint cmd, jbyteArray mfsl) { return 0; }
JNIEXPORT jint F(TouchConfig_1debug)(ENV, jint cmd, jintArray data) { return 0; }
JNIEXPORT jlong F(sky_1ctrl_1read_1rtc)(ENV) { return time(NULL); }

JNIEXPORT jint F(sky_1ctrl_1usb_1manager_1set_1default_1value)(ENV, jint cmd)
{
    return set[USB] = 0;
}

JNIEXPORT jint F(sky_1ctrl_1gpio_1set)(ENV, jint n)
{
    if (!IN(gpio, n))
        return -1;
    gpio[n] = 1;
    return 0;
}

JNIEXPORT jint F(sky_1ctrl_1get_1curr_1gpio)(ENV, jint n) { return IN(gpio, n) ? gpio[n] : -1; }
/* No sleep configuration is set: each GPIO sleeps low. */
JNIEXPORT jint F(sky_1ctrl_1get_1sleep_1gpio)(ENV, jint n) { return IN(gpio, n) ? 0 : -1; }

/* A device file's slot: the one of its path, else (create) a free one; -1 if there is none. */
static int dev_slot(JNIEnv *env, jstring file, int create)
{
    char path[256];
    cstr(env, file, path, sizeof path);
    for (int i = 0; i < 16; i++)
        if (!strcmp(dev[i].path, path))
            return i;
    for (int i = 0; create && i < 16; i++)
        if (!dev[i].path[0]) {
            strcpy(dev[i].path, path);
            return i;
        }
    return -1;
}

JNIEXPORT jint F(sky_1ctrl_1write_1device)(ENV, jstring file, jint data)
{
    int i = dev_slot(env, file, 1);
    if (i < 0)
        return -1;
    dev[i].data = data;
    return 0;
}

JNIEXPORT jint F(sky_1ctrl_1read_1device)(ENV, jstring file)
{
    int i = dev_slot(env, file, 0);
    return i < 0 ? -1 : dev[i].data;
}

JNIEXPORT jstring F(sky_1ctrl_1android_1property_1get_1value)(ENV, jstring name)
{
    return prop_get(env, name);
}

JNIEXPORT jint F(sky_1ctrl_1android_1property_1set_1value)(ENV, jstring name, jstring value)
{
    return prop_set(env, name, value);
}

JNIEXPORT jint F(sky_1ctrl_1usb3_1debug_1mask_1set_1value)(ENV, jint type, jint value)
{
    if (!IN(usb3_mask, type))
        return -1;
    usb3_mask[type] = value;
    return 0;
}

JNIEXPORT jstring F(sky_1ctrl_1usb3_1debug_1mask_1get_1value)(ENV, jint type)
{
    char s[16];
    if (!IN(usb3_mask, type))
        return NULL;
    snprintf(s, sizeof s, "0x%x", (unsigned) usb3_mask[type]);
    return str(env, s);
}

/* Permanent memory: data written at and read from an offset, in range. */
JNIEXPORT jint F(gota_1jni_1set_1permanent_1mem)(ENV, jint offset, jbyteArray data)
{
    jsize n = data ? (*env)->GetArrayLength(env, data) : -1;
    if (n < 0 || offset < 0 || offset > (jint) sizeof perm - n)
        return -1;
    (*env)->GetByteArrayRegion(env, data, 0, n, perm + offset);
    return n;
}

JNIEXPORT jint F(gota_1jni_1get_1permanent_1mem)(ENV, jint offset, jbyteArray data)
{
    jsize n = data ? (*env)->GetArrayLength(env, data) : -1;
    if (n < 0 || offset < 0 || offset > (jint) sizeof perm - n)
        return -1;
    (*env)->SetByteArrayRegion(env, data, 0, n, perm + offset);
    return n;
}

JNIEXPORT jint F(sky_1ctrl_1set_1cabc)(ENV, jstring s) { cstr(env, s, cabc, sizeof cabc); return 0; }
JNIEXPORT jstring F(sky_1ctrl_1get_1cabc)(ENV) { return str(env, cabc); }
JNIEXPORT jint F(sky_1ctrl_1set_1cmds)(ENV, jstring s) { cstr(env, s, cmds, sizeof cmds); return 0; }
JNIEXPORT jstring F(sky_1ctrl_1get_1cmds)(ENV) { return str(env, cmds); }
JNIEXPORT jint F(sky_1ctrl_1set_1backlight_1cmds)(ENV, jstring s) { return 0; }

/* The display's command registers: rw 1 writes the array to them, 0 reads them into it. */
JNIEXPORT jint F(sky_1ctrl_1send_1cmds)(ENV, jint rw, jintArray param)
{
    jsize n = param ? (*env)->GetArrayLength(env, param) : -1;
    if (n < 0 || n > 64 || (rw != 0 && rw != 1))
        return -1;
    if (rw)
        (*env)->GetIntArrayRegion(env, param, 0, n, regs);
    else
        (*env)->SetIntArrayRegion(env, param, 0, n, regs);
    return n;
}

/* The charger monitor: these are named without the java_ prefix. */
#define M(name) JNICALL Java_com_almero_test_Sky_1ctrl_1drv_native_1##name

JNIEXPORT void M(ChargerMonitor_1start)(ENVI) {}
JNIEXPORT void M(ChargerMonitor_1stop)(ENVI) {}
JNIEXPORT void M(ChargerMonitor_1Set_1PmChgTest)(ENV, jboolean on) { set[PM_CHG_TEST] = on; }
JNIEXPORT void M(ChargingTest_1Ctrl)(ENV, jboolean on) { set[CHARGING_TEST] = on; }
JNIEXPORT jboolean M(ChargingTest_1get_1ctrl)(ENV) { return set[CHARGING_TEST]; }
JNIEXPORT void M(ChargerMonitor_1Set_1factorycable)(ENV, jboolean on) { set[FACTORY_CABLE] = on; }
JNIEXPORT void M(ChargerMonitor_1Set_1chargingSetting)(ENV, jboolean on) { set[CHARGING_SETTING] = on; }

/* Fills the monitor's fields: a plugged charger is a standard (or the factory) cable in fast charge. */
JNIEXPORT void M(ChargerMonitor_1update)(ENVI)
{
    jclass c = (*env)->GetObjectClass(env, self);
    int cable = set[CHARGER] ? (set[FACTORY_CABLE] ? 2 : 1) : 0; /* FACTORY_, STANDARD_, NO_CABLE */
    (*env)->SetIntField(env, self, (*env)->GetFieldID(env, c, "mCableType", "I"), cable);
    (*env)->SetIntField(env, self, (*env)->GetFieldID(env, c, "mFSMState", "I"), cable ? 7 : 3); /* FAST_CHG_7, ON_BAT_3 */
    (*env)->SetBooleanField(env, self, (*env)->GetFieldID(env, c, "pm_chg_test", "Z"), set[PM_CHG_TEST]);
    (*env)->SetBooleanField(env, self, (*env)->GetFieldID(env, c, "factory_cable_enable", "Z"), set[FACTORY_CABLE]);
    (*env)->SetBooleanField(env, self, (*env)->GetFieldID(env, c, "charging_setting", "Z"), set[CHARGING_SETTING]);
}
