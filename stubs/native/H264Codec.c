/*
 * Stand-in for the missing native library libH264Codec.so (JNI half of com.syrevio.util.H264Codec).
 * Written from the SDK's call sites; decoding is handed on to libavcodec, the conversion to
 * RGB565 to libswscale.
 *
 * Arguments:
 *   H264Decode(rgb565Out, h264In, inSize, info)
 * h264In holds inSize bytes of Annex-B H.264 (one frame, SPS/PPS in front of I frames). The
 * whole input is handed to the decoder at once, so the return value is inSize (all consumed);
 * -1 on an error (bad arguments, decoder failure, picture larger than rgb565Out). A decoded
 * picture is written to rgb565Out as width*height RGB565 little-endian pixels, and
 * info[0] = 1, info[1] = 0, info[2] = width, info[3] = height; with no picture info[] is all 0.
 *
 * There is one global decoder, as the callers expect: InitCodec opens it (nothing to do if it is
 * open already; returns 0, or -1 on failure), UninitCodec closes it, H264CleanAllBuf drops the
 * frames it holds. H264Decode opens it first if it is closed. Calls are serialized by a mutex.
 */
#include <jni.h>
#include <pthread.h>
#include <stdlib.h>
#include <string.h>
#include <libavcodec/avcodec.h>
#include <libavutil/frame.h>
#include <libavutil/imgutils.h>
#include <libavutil/log.h>
#include <libswscale/swscale.h>

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static AVCodecContext *dec;
static AVPacket *pkt;
static AVFrame *frame;
static struct SwsContext *sws;
static uint8_t *rgb;
static size_t rgb_size;

static void close_decoder(void)
{
    avcodec_free_context(&dec);
    av_packet_free(&pkt);
    av_frame_free(&frame);
    sws_freeContext(sws);
    sws = NULL;
    free(rgb);
    rgb = NULL;
    rgb_size = 0;
}

static int open_decoder(void)
{
    const AVCodec *codec;

    if (dec != NULL)
        return 0;
    av_log_set_level(AV_LOG_ERROR);
    codec = avcodec_find_decoder(AV_CODEC_ID_H264);
    if (codec == NULL)
        return -1;
    dec = avcodec_alloc_context3(codec);
    pkt = av_packet_alloc();
    frame = av_frame_alloc();
    if (dec == NULL || pkt == NULL || frame == NULL)
        goto fail;
    /* One picture out for each frame in: no frame threading, no reordering delay. */
    dec->thread_count = 1;
    dec->flags |= AV_CODEC_FLAG_LOW_DELAY;
    if (avcodec_open2(dec, codec, NULL) < 0)
        goto fail;
    return 0;
fail:
    close_decoder();
    return -1;
}

/* Converts the frame to RGB565 LE in rgb; returns its size in bytes, or -1. */
static int to_rgb565(const AVFrame *f)
{
    int w = f->width, h = f->height;
    size_t need = (size_t)w * h * 2;
    uint8_t *dst[4] = {NULL};
    int dst_stride[4] = {0};

    if (w <= 0 || h <= 0)
        return -1;
    if (need > rgb_size) {
        uint8_t *p = realloc(rgb, need);
        if (p == NULL)
            return -1;
        rgb = p;
        rgb_size = need;
    }
    sws = sws_getCachedContext(sws, w, h, (enum AVPixelFormat)f->format,
                               w, h, AV_PIX_FMT_RGB565LE, SWS_BILINEAR, NULL, NULL, NULL);
    if (sws == NULL)
        return -1;
    dst[0] = rgb;
    dst_stride[0] = w * 2;
    if (sws_scale(sws, (const uint8_t * const *)f->data, f->linesize, 0, h, dst, dst_stride) != h)
        return -1;
    return (int)need;
}

JNIEXPORT jint JNICALL Java_com_syrevio_util_H264Codec_InitCodec(JNIEnv *env, jclass cls, jbyte avcoder)
{
    int ret;

    (void)env;
    (void)cls;
    (void)avcoder;
    pthread_mutex_lock(&lock);
    ret = open_decoder();
    pthread_mutex_unlock(&lock);
    return ret;
}

JNIEXPORT void JNICALL Java_com_syrevio_util_H264Codec_UninitCodec(JNIEnv *env, jclass cls)
{
    (void)env;
    (void)cls;
    pthread_mutex_lock(&lock);
    close_decoder();
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_com_syrevio_util_H264Codec_H264CleanAllBuf(JNIEnv *env, jclass cls)
{
    (void)env;
    (void)cls;
    pthread_mutex_lock(&lock);
    if (dec != NULL)
        avcodec_flush_buffers(dec);
    pthread_mutex_unlock(&lock);
}

JNIEXPORT jint JNICALL Java_com_syrevio_util_H264Codec_H264Decode(JNIEnv *env, jclass cls,
        jbyteArray out, jbyteArray in, jint inSize, jintArray info)
{
    jint inf[4] = {0, 0, 0, 0};
    jint ret = -1;
    int got = 0, size = 0, r;

    (void)cls;
    if (out == NULL || in == NULL || info == NULL || inSize <= 0
            || inSize > (*env)->GetArrayLength(env, in) || (*env)->GetArrayLength(env, info) < 4)
        return -1;

    pthread_mutex_lock(&lock);
    if (open_decoder() < 0 || av_new_packet(pkt, inSize) < 0)
        goto done;
    (*env)->GetByteArrayRegion(env, in, 0, inSize, (jbyte *)pkt->data);
    r = avcodec_send_packet(dec, pkt);
    av_packet_unref(pkt);
    if (r < 0)
        goto done;
    /* Take every picture this input gives; the last one is handed back. */
    while (avcodec_receive_frame(dec, frame) == 0) {
        size = to_rgb565(frame);
        if (size > 0) {
            got = 1;
            inf[2] = frame->width;
            inf[3] = frame->height;
        }
        av_frame_unref(frame);
        if (size < 0)
            goto done;
    }
    if (got) {
        if (size > (*env)->GetArrayLength(env, out))
            goto done;
        (*env)->SetByteArrayRegion(env, out, 0, size, (const jbyte *)rgb);
        inf[0] = 1;
    }
    ret = inSize;
done:
    pthread_mutex_unlock(&lock);
    if (ret < 0)
        inf[0] = inf[2] = inf[3] = 0;
    (*env)->SetIntArrayRegion(env, info, 0, 4, inf);
    return ret;
}
