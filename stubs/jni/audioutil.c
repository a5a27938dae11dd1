/*
 * Stand-in for the phone's libaudioutil (com.almero.test.audioutil): the digital amp's PCM
 * processing at unity gain, answering the first pcm_size bytes of the data unchanged.
 */
#include "sky_stub.h"

JNIEXPORT jbyteArray JNICALL Java_com_almero_test_audioutil_native_1sky_1damp_1process(ENVI,
        jbyteArray pcm, jint size, jint view)
{
    if (!pcm || size < 0 || size > (*env)->GetArrayLength(env, pcm))
        return NULL;
    jbyteArray out = (*env)->NewByteArray(env, size);
    jbyte *data = (*env)->GetByteArrayElements(env, pcm, NULL);
    (*env)->SetByteArrayRegion(env, out, 0, size, data);
    (*env)->ReleaseByteArrayElements(env, pcm, data, JNI_ABORT);
    return out;
}
