/*
 * Stand-in for the phone's libsky_rftest (com.almero.test.Sky_rftest_MDM): the modem's RF test
 * settings (system mode, calibration state, TX, band and channel, antenna tuner, MTPL slots, LTE),
 * kept as they are set, and its NV items, kept in memory. An NV read answers item_size elements of
 * what was written (zeros past it); the debug screen answers the settings of the current test.
 */
#include "sky_stub.h"

#define F(name) JNICALL Java_com_almero_test_Sky_1rftest_1MDM_##name

#define FTM 1 /* the factory test operating mode */

enum { SYS_MODE, CAL_STATE, TX_MODE, WAVEFORM, PDM, PA_MODE, PA_DAC, CHAN, SEC_CHAIN, BAND,
       BAND_SYSTEM, MTPL, LTE_BAND, LTE_BW_RX, LTE_BW_TX, LTE_CHAN, LTE_TX_MODE, LTE_WAVEFORM,
       LTE_PA_MODE, LTE_PA_BIAS_OVERRIDE, LTE_PA_BIAS, LTE_PWR_INDEX, LTE_RX_PATH, SETTINGS };
static jint set[SETTINGS], tuner[3];

/* A setter of one setting, named as the Java native is. */
#define SET(name, i) JNIEXPORT void F(java_1sky_1rftest_1##name)(ENV, jint v) { set[i] = v; }

SET(SetSysMode_1MDM, SYS_MODE)
SET(SetCalState_1MDM, CAL_STATE)
SET(SetTxMode_1MDM, TX_MODE)
SET(SetWaveform_1MDM, WAVEFORM)
SET(SetPDM_1MDM, PDM)
SET(SetPaMode_1MDM, PA_MODE)
SET(SetPADAC_1MDM, PA_DAC)
SET(SetChan_1MDM, CHAN)
SET(SetSecondaryChain_1MDM, SEC_CHAIN)
SET(lte_1SetBand_1MDM, LTE_BAND)
SET(lte_1SetChan_1MDM, LTE_CHAN)
SET(lte_1SetTxMode_1MDM, LTE_TX_MODE)
SET(lte_1SetWaveform_1MDM, LTE_WAVEFORM)
SET(lte_1SetPaMode_1MDM, LTE_PA_MODE)
SET(lte_1SetPaBiasOverride_1MDM, LTE_PA_BIAS_OVERRIDE)
SET(lte_1SetPaBiasVal_1MDM, LTE_PA_BIAS)
SET(lte_1SetPwrIndex_1MDM, LTE_PWR_INDEX)

JNIEXPORT jint F(java_1sky_1rftest_1GetSysMode_1MDM)(ENV) { return set[SYS_MODE]; }
JNIEXPORT jint F(java_1sky_1rftest_1IsFTMMode_1MDM)(ENV) { return set[SYS_MODE] == FTM; }
JNIEXPORT jint F(java_1sky_1rftest_1GetCurChan_1MDM)(ENV) { return set[CHAN]; }
JNIEXPORT jint F(java_1sky_1rftest_1lte_1GetCurChan_1MDM)(ENV) { return set[LTE_CHAN]; }
JNIEXPORT jint F(java_1sky_1rftest_1CheckCalDone_1MDM)(ENV) { return set[CAL_STATE]; }
JNIEXPORT jint F(java_1sky_1rftest_1CheckInternalCal_1MDM)(ENV) { return set[CAL_STATE]; }
JNIEXPORT jint F(java_1sky_1rftest_1GetMtplControl_1MDM)(ENV) { return set[MTPL]; }
JNIEXPORT jint F(java_1sky_1rftest_1Reset_1MDM)(ENV) { return 0; }
JNIEXPORT void F(java_1sky_1rftest_1SetBurst_1MDM)(ENV) {}
JNIEXPORT void F(java_1sky_1rftest_1DebugScreen_1Stop_1MDM)(ENV) {}

static jintArray ints(JNIEnv *env, const jint *v, jsize n)
{
    jintArray a = (*env)->NewIntArray(env, n);
    (*env)->SetIntArrayRegion(env, a, 0, n, v);
    return a;
}

JNIEXPORT jintArray F(java_1sky_1rftest_1DebugScreen_1MDM)(ENV, jint sys_mode)
{
    jint v[] = { sys_mode, set[BAND], set[CHAN], set[TX_MODE], set[PA_MODE], set[PDM] };
    return ints(env, v, 6);
}

/* The multi-linearizer table of a band: an uncalibrated device's, all zero. */
JNIEXPORT jintArray F(java_1sky_1rftest_1GetMultiLinData_1MDM)(ENV, jint index, jint integrity)
{
    return (*env)->NewIntArray(env, 16);
}

JNIEXPORT void F(java_1sky_1rftest_1SetBand_1MDM)(ENV, jint mode, jint system)
{
    set[BAND] = mode;
    set[BAND_SYSTEM] = system;
}

JNIEXPORT void F(java_1sky_1rftest_1SetAntTuner_1MDM)(ENV, jint band, jint tuner0, jint tuner1)
{
    tuner[0] = band;
    tuner[1] = tuner0;
    tuner[2] = tuner1;
}

JNIEXPORT jintArray F(java_1sky_1rftest_1GetAntTuner_1MDM)(ENV)
{
    return ints(env, tuner, 3);
}

JNIEXPORT jint F(java_1sky_1rftest_1SetMtplControl_1MDM)(ENV, jint slot, jint onoff)
{
    if (slot < 0 || slot > 30)
        return -1;
    set[MTPL] = onoff ? set[MTPL] | 1 << slot : set[MTPL] & ~(1 << slot);
    return 0;
}

JNIEXPORT void F(java_1sky_1rftest_1lte_1SetBandWidth_1MDM)(ENV, jint rxtx, jint bandwidth)
{
    set[rxtx ? LTE_BW_TX : LTE_BW_RX] = bandwidth;
}

/* A negative rw_cmd reads the RX path; another selects it. */
JNIEXPORT jbyte F(java_1sky_1rftest_1lte_1RxPathControl_1MDM)(ENV, jint rw_cmd)
{
    if (rw_cmd >= 0)
        set[LTE_RX_PATH] = rw_cmd;
    return (jbyte) set[LTE_RX_PATH];
}

/* NV items: up to 32 of 128 bytes each (the size of a modem NV item). */
static struct { jint item, used; char data[128]; } nv[32];

static char *nv_find(jint item, int create)
{
    for (int i = 0; i < 32; i++)
        if (nv[i].used && nv[i].item == item)
            return nv[i].data;
    for (int i = 0; create && i < 32; i++)
        if (!nv[i].used) {
            nv[i].used = 1;
            nv[i].item = item;
            return nv[i].data;
        }
    return NULL;
}

/* Reads size elements of width bytes of an item: what was written, zeros past it. */
static void nv_read(jint item, jint size, int width, void *out)
{
    char *d = nv_find(item, 0);
    long n = (long) size * width;
    memset(out, 0, n);
    if (d)
        memcpy(out, d, n < 128 ? n : 128);
}

static jint nv_write(JNIEnv *env, jint item, jarray data, int width)
{
    if (!data || (long) (*env)->GetArrayLength(env, data) * width > 128)
        return -1;
    char *d = nv_find(item, 1);
    if (!d)
        return -1;
    memset(d, 0, 128);
    void *p = (*env)->GetPrimitiveArrayCritical(env, data, NULL);
    memcpy(d, p, (*env)->GetArrayLength(env, data) * width);
    (*env)->ReleasePrimitiveArrayCritical(env, data, p, JNI_ABORT);
    return 0;
}

/* The read and write of one element type (byte, short, int) of NV items. */
#define NV(type, Type, jtype)                                                                      \
    JNIEXPORT jtype##Array F(java_1sky_1rftest_1rf_1nv_1read_1cmd_1by_1##type##_1MDM)(ENV,          \
            jint item, jint size)                                                                  \
    {                                                                                              \
        if (size < 0 || size > 128)                                                                \
            return NULL;                                                                           \
        jtype v[128];                                                                              \
        nv_read(item, size, sizeof(jtype), v);                                                     \
        jtype##Array a = (*env)->New##Type##Array(env, size);                                      \
        (*env)->Set##Type##ArrayRegion(env, a, 0, size, v);                                        \
        return a;                                                                                  \
    }                                                                                              \
    JNIEXPORT jint F(java_1sky_1rftest_1rf_1nv_1write_1cmd_1by_1##type##_1MDM)(ENV, jint item,      \
            jtype##Array data)                                                                     \
    {                                                                                              \
        return nv_write(env, item, data, sizeof(jtype));                                           \
    }

NV(byte, Byte, jbyte)
NV(short, Short, jshort)
NV(int, Int, jint)
