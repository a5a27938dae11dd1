/*
 * Stand-in for the phone's libSlideCntTest (com.almero.test.SlideCntTest): the slide detection
 * counter of each slide type of a device that has nothing to slide, so every count is 0.
 */
#include "sky_stub.h"

JNIEXPORT jint JNICALL Java_com_almero_test_SlideCntTest_SlideCntTest_1GetDetectionCnt(ENV, jint type)
{
    return 0;
}
