/*
 * Stand-in for the missing native library libAdpcmCodec.so (JNI half of com.syrevio.util.AdpcmCodec).
 * Written from the SDK's call sites: only the decoder is called.
 *
 *   resetDecoder(predictor, stepIndex)  - the frame head's codecPara2 and codecPara1
 *   decode(adpcmIn, size, pcmOut)       - size ADPCM bytes give size*4 bytes of s16le mono PCM
 *
 * Standard IMA ADPCM, 4 bits per sample, no block header; within a byte the earlier sample is the
 * LOW nibble (see ima_adpcm.h). The state carries on from one call to the next, so consecutive
 * blocks form one stream. decode returns the PCM bytes written, or -1 on bad arguments.
 */
#include <jni.h>
#include <stdlib.h>
#include "ima_adpcm.h"

static struct ima_state dec_state;

JNIEXPORT void JNICALL Java_com_syrevio_util_AdpcmCodec_resetDecoder(JNIEnv *env, jclass cls,
        jint predictor, jint stepIndex)
{
    (void)env;
    (void)cls;
    ima_reset(&dec_state, predictor, stepIndex);
}

JNIEXPORT jint JNICALL Java_com_syrevio_util_AdpcmCodec_decode(JNIEnv *env, jclass cls,
        jbyteArray adpcmIn, jint size, jbyteArray pcmOut)
{
    jint inLen, outLen, n, i;
    unsigned char *in;
    unsigned char *out;

    (void)cls;
    if (adpcmIn == NULL || pcmOut == NULL || size < 0)
        return -1;
    inLen = (*env)->GetArrayLength(env, adpcmIn);
    outLen = (*env)->GetArrayLength(env, pcmOut);
    n = size;
    if (n > inLen)
        n = inLen;
    if (n > outLen / 4)
        n = outLen / 4;
    if (n == 0)
        return 0;

    in = malloc((size_t)n);
    out = malloc((size_t)n * 4);
    if (in == NULL || out == NULL) {
        free(in);
        free(out);
        return -1;
    }
    (*env)->GetByteArrayRegion(env, adpcmIn, 0, n, (jbyte *)in);
    for (i = 0; i < n; i++) {
        int lo = ima_decode_nibble(&dec_state, in[i] & 0x0F);
        int hi = ima_decode_nibble(&dec_state, in[i] >> 4);
        out[4 * i] = (unsigned char)(lo & 0xFF);
        out[4 * i + 1] = (unsigned char)((lo >> 8) & 0xFF);
        out[4 * i + 2] = (unsigned char)(hi & 0xFF);
        out[4 * i + 3] = (unsigned char)((hi >> 8) & 0xFF);
    }
    (*env)->SetByteArrayRegion(env, pcmOut, 0, n * 4, (const jbyte *)out);
    free(in);
    free(out);
    return n * 4;
}
