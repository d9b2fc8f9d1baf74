/*
 * Stand-in for the missing native library libAESCodec.so (JNI half of com.syrevio.util.AESCodec).
 * Written from the SDK's call sites; the AES work is handed on to OpenSSL's libcrypto.
 *
 * Arguments:
 *   AES_Encrypt/AES_Decrypt(mode, data, dataLen, key, keyLen, out)
 * mode 128 = AES-128-ECB on one 16-byte block, no padding. The key is the first keyLen bytes of
 * argument 4, zero-padded or truncated to 16 bytes. The 16 result bytes go to out[0..15].
 * Returns 16, or -1 on a bad mode, a short array or a libcrypto failure.
 * AES_Init and AES_Deinit have nothing to set up and do nothing.
 */
#include <jni.h>
#include <string.h>
#include <openssl/evp.h>

#define AES_BLOCK 16

static jint aes_one_block(JNIEnv *env, jint mode, jbyteArray data, jint dataLen,
                          jbyteArray key, jint keyLen, jbyteArray out, int enc)
{
    unsigned char k[AES_BLOCK], in[AES_BLOCK], res[AES_BLOCK + AES_BLOCK];
    int outl = 0;
    jint ret = -1;
    EVP_CIPHER_CTX *ctx;

    if (mode != 128 || data == NULL || out == NULL || dataLen < AES_BLOCK)
        return -1;
    if ((*env)->GetArrayLength(env, data) < AES_BLOCK || (*env)->GetArrayLength(env, out) < AES_BLOCK)
        return -1;

    memset(k, 0, sizeof(k));
    if (key != NULL && keyLen > 0) {
        jint n = (*env)->GetArrayLength(env, key);
        if (n > keyLen)
            n = keyLen;
        if (n > AES_BLOCK)
            n = AES_BLOCK;
        (*env)->GetByteArrayRegion(env, key, 0, n, (jbyte *)k);
    }
    (*env)->GetByteArrayRegion(env, data, 0, AES_BLOCK, (jbyte *)in);

    ctx = EVP_CIPHER_CTX_new();
    if (ctx == NULL)
        return -1;
    if (EVP_CipherInit_ex(ctx, EVP_aes_128_ecb(), NULL, k, NULL, enc) == 1
            && EVP_CIPHER_CTX_set_padding(ctx, 0) == 1
            && EVP_CipherUpdate(ctx, res, &outl, in, AES_BLOCK) == 1
            && outl == AES_BLOCK) {
        (*env)->SetByteArrayRegion(env, out, 0, AES_BLOCK, (const jbyte *)res);
        ret = AES_BLOCK;
    }
    EVP_CIPHER_CTX_free(ctx);
    return ret;
}

JNIEXPORT void JNICALL Java_com_syrevio_util_AESCodec_AES_1Init(JNIEnv *env, jclass cls)
{
    (void)env;
    (void)cls;
}

JNIEXPORT void JNICALL Java_com_syrevio_util_AESCodec_AES_1Deinit(JNIEnv *env, jclass cls)
{
    (void)env;
    (void)cls;
}

JNIEXPORT jint JNICALL Java_com_syrevio_util_AESCodec_AES_1Encrypt(JNIEnv *env, jclass cls,
        jint mode, jbyteArray data, jint dataLen, jbyteArray key, jint keyLen, jbyteArray out)
{
    (void)cls;
    return aes_one_block(env, mode, data, dataLen, key, keyLen, out, 1);
}

JNIEXPORT jint JNICALL Java_com_syrevio_util_AESCodec_AES_1Decrypt(JNIEnv *env, jclass cls,
        jint mode, jbyteArray data, jint dataLen, jbyteArray key, jint keyLen, jbyteArray out)
{
    (void)cls;
    return aes_one_block(env, mode, data, dataLen, key, keyLen, out, 0);
}
