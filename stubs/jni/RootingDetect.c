/*
 * Stand-in for the phone's libRootingDetect (com.almero.mdm.RootingDetectJNIInterface): the
 * device's rooting mark, clear until it is set.
 */
#include "sky_stub.h"

static int rooted;

JNIEXPORT jint JNICALL Java_com_almero_mdm_RootingDetectJNIInterface_getRootStatus(ENV)
{
    return rooted;
}

JNIEXPORT void JNICALL Java_com_almero_mdm_RootingDetectJNIInterface_setRootStatus(ENV)
{
    rooted = 1;
}
