/*
 * Stand-in for the phone's libsky_img_verify (com.almero.test.Sky_img_verify): verifies an image
 * by its CRC-32, answered as 8 hex digits (of the whole file, or of its first size bytes), or
 * null when it cannot be read.
 */
#include <stdint.h>
#include <stdio.h>
#include "sky_stub.h"

#define F(name) JNICALL Java_com_almero_test_Sky_1img_1verify_##name

static jstring crc_of(JNIEnv *env, jstring path, long size)
{
    char name[4096], out[9];
    FILE *f = fopen(cstr(env, path, name, sizeof name), "rb");
    if (!f)
        return NULL;
    uint32_t crc = 0xFFFFFFFF;
    int c;
    for (long n = 0; (size < 0 || n < size) && (c = getc(f)) != EOF; n++) {
        crc ^= c;
        for (int k = 0; k < 8; k++)
            crc = (crc >> 1) ^ (0xEDB88320 & -(crc & 1));
    }
    fclose(f);
    snprintf(out, sizeof out, "%08x", (unsigned) ~crc);
    return str(env, out);
}

JNIEXPORT jstring F(native_1sky_1file_1verify)(ENVI, jstring input)
{
    return crc_of(env, input, -1);
}

JNIEXPORT jstring F(native_1sky_1binary_1verify)(ENVI, jstring path, jint size)
{
    return crc_of(env, path, size);
}
