/*
 * Stand-in for the missing native library libImaAdpcmCodec.so (JNI half of
 * com.syrevio.util.ImaAdpcmCodec), written from the SDK's intercom call site.
 *
 *   initEncoder()                   - fresh encoder: predictor 0, step index 0, no pending nibble
 *   encode(pcmIn, n, out, res)      - pcmIn holds n bytes of s16le mono PCM
 *   deinitEncoder()                 - drops the state
 *
 * Standard IMA ADPCM, 4 bits per sample, no block header. Two samples per byte, the earlier
 * sample in the LOW nibble (see ima_adpcm.h). The stream is continuous over calls: with an odd
 * number of samples the last code waits in the encoder and becomes the low nibble of the next
 * call's first byte, so no filler sample is ever inserted.
 * Each call takes at most 512 samples (and no more than out can hold), so it writes at most 256
 * bytes. res[0] = bytes written to out, res[1] = input bytes left unencoded, always the last
 * res[1] bytes of pcmIn. Every call with n > 0 makes progress: a lone trailing byte, which is no
 * whole sample, is dropped. Returns res[0], or -1 on bad arguments.
 */
#include <jni.h>
#include <stdlib.h>
#include "ima_adpcm.h"

#define MAX_SAMPLES_PER_CALL 512

static struct ima_state enc_state;
static int enc_pending = -1;  /* code waiting for its partner nibble, or -1 */

JNIEXPORT void JNICALL Java_com_syrevio_util_ImaAdpcmCodec_initEncoder(JNIEnv *env, jclass cls)
{
    (void)env;
    (void)cls;
    ima_reset(&enc_state, 0, 0);
    enc_pending = -1;
}

JNIEXPORT void JNICALL Java_com_syrevio_util_ImaAdpcmCodec_deinitEncoder(JNIEnv *env, jclass cls)
{
    (void)env;
    (void)cls;
    ima_reset(&enc_state, 0, 0);
    enc_pending = -1;
}

JNIEXPORT jint JNICALL Java_com_syrevio_util_ImaAdpcmCodec_encode(JNIEnv *env, jclass cls,
        jbyteArray pcmIn, jint n, jbyteArray out, jintArray res)
{
    unsigned char in[MAX_SAMPLES_PER_CALL * 2];
    unsigned char enc[MAX_SAMPLES_PER_CALL / 2 + 1];
    jint r[2] = {0, 0};
    jint inLen, outLen, samples, maxSamples, produced = 0, i;

    (void)cls;
    if (pcmIn == NULL || out == NULL || res == NULL || (*env)->GetArrayLength(env, res) < 2)
        return -1;
    inLen = (*env)->GetArrayLength(env, pcmIn);
    outLen = (*env)->GetArrayLength(env, out);
    if (n > inLen)
        n = inLen;
    if (n < 0)
        n = 0;

    samples = n / 2;
    /* Room in out for (pending + samples) / 2 bytes. */
    maxSamples = outLen * 2 - (enc_pending >= 0 ? 1 : 0);
    if (maxSamples > MAX_SAMPLES_PER_CALL)
        maxSamples = MAX_SAMPLES_PER_CALL;
    if (samples > maxSamples)
        samples = maxSamples;
    if (samples < 0)
        samples = 0;

    (*env)->GetByteArrayRegion(env, pcmIn, 0, samples * 2, (jbyte *)in);
    for (i = 0; i < samples; i++) {
        int s = (short)(in[2 * i] | (in[2 * i + 1] << 8));
        int code = ima_encode_sample(&enc_state, s);
        if (enc_pending < 0) {
            enc_pending = code;
        } else {
            enc[produced++] = (unsigned char)(enc_pending | (code << 4));
            enc_pending = -1;
        }
    }
    if (produced > 0)
        (*env)->SetByteArrayRegion(env, out, 0, produced, (const jbyte *)enc);

    r[0] = produced;
    r[1] = n - samples * 2;
    /* A single byte left over is no sample; drop it so the caller's loop ends. */
    if (r[1] == 1)
        r[1] = 0;
    (*env)->SetIntArrayRegion(env, res, 0, 2, r);
    return produced;
}
