/*
 * Shared by the stand-ins AdpcmCodec.c and ImaAdpcmCodec.c (the missing native libraries
 * libAdpcmCodec.so and libImaAdpcmCodec.so): the standard IMA ADPCM step, 4 bits per sample.
 * Packing used by both: two samples per byte, the earlier sample in the LOW nibble (bits 0-3),
 * the later one in the high nibble (bits 4-7); no block header.
 */
#ifndef IMA_ADPCM_H
#define IMA_ADPCM_H

static const int ima_index_table[16] = {
    -1, -1, -1, -1, 2, 4, 6, 8,
    -1, -1, -1, -1, 2, 4, 6, 8
};

static const int ima_step_table[89] = {
    7, 8, 9, 10, 11, 12, 13, 14, 16, 17, 19, 21, 23, 25, 28, 31, 34, 37, 41, 45,
    50, 55, 60, 66, 73, 80, 88, 97, 107, 118, 130, 143, 157, 173, 190, 209, 230,
    253, 279, 307, 337, 371, 408, 449, 494, 544, 598, 658, 724, 796, 876, 963,
    1060, 1166, 1282, 1411, 1552, 1707, 1878, 2066, 2272, 2499, 2749, 3024, 3327,
    3660, 4026, 4428, 4871, 5358, 5894, 6484, 7132, 7845, 8630, 9493, 10442, 11487,
    12635, 13899, 15289, 16818, 18500, 20350, 22385, 24623, 27086, 29794, 32767
};

struct ima_state {
    int predictor;  /* last sample, -32768..32767 */
    int index;      /* step index, 0..88 */
};

static inline int ima_clamp(int v, int lo, int hi)
{
    return v < lo ? lo : (v > hi ? hi : v);
}

static inline void ima_reset(struct ima_state *s, int predictor, int index)
{
    s->predictor = ima_clamp(predictor, -32768, 32767);
    s->index = ima_clamp(index, 0, 88);
}

/* Applies one 4-bit code to the state and returns the new sample. */
static inline int ima_decode_nibble(struct ima_state *s, int nib)
{
    int step = ima_step_table[s->index];
    int diff = step >> 3;

    if (nib & 4)
        diff += step;
    if (nib & 2)
        diff += step >> 1;
    if (nib & 1)
        diff += step >> 2;
    s->predictor = ima_clamp((nib & 8) ? s->predictor - diff : s->predictor + diff, -32768, 32767);
    s->index = ima_clamp(s->index + ima_index_table[nib & 15], 0, 88);
    return s->predictor;
}

/* Picks the 4-bit code for one sample and advances the state as the decoder will. */
static inline int ima_encode_sample(struct ima_state *s, int sample)
{
    int step = ima_step_table[s->index];
    int diff = sample - s->predictor;
    int nib = 0;

    if (diff < 0) {
        nib = 8;
        diff = -diff;
    }
    if (diff >= step) {
        nib |= 4;
        diff -= step;
    }
    step >>= 1;
    if (diff >= step) {
        nib |= 2;
        diff -= step;
    }
    step >>= 1;
    if (diff >= step)
        nib |= 1;
    ima_decode_nibble(s, nib);
    return nib;
}

#endif
