/*
 * Precomputes, for every possible raw chroma value, its offset from the centre multiplied by each
 * of the four YCbCr-to-RGB coefficients, so that a conversion needs only lookups and additions.
 */
package com.cytania.reader.pro.color;

/**
 * Lookup tables for YCbCr to RGB: each entry holds the contribution of a raw Cr or Cb sample
 * (its distance from the centre of the sample range times the conversion coefficient).
 */
class YccToRgbTables {
    final float[] crToRedTable;
    final float[] crToGreenTable;
    final float[] cbToGreenTable;
    final float[] cbToBlueTable;

    /**
     * @param bits   bits per sample
     * @param shift  chroma samples are shifted by half the range (centre (max + 1) / 2, as in
     *               JPEG) instead of centred at max / 2
     */
    YccToRgbTables(int bits, boolean shift) {
        int size = 1 << bits;
        // For 8 bits, shift gives an integer centre of 128, so entry 128 is exactly zero; without
        // shift the centre is 127.5 and no entry is zero.
        float center = shift ? size / 2 : (size - 1) / 2f;
        crToRedTable = new float[size];
        crToGreenTable = new float[size];
        cbToGreenTable = new float[size];
        cbToBlueTable = new float[size];
        for (int i = 0; i < size; i++) {
            float c = i - center;
            crToRedTable[i] = 1.402f * c;
            crToGreenTable[i] = 0.714136f * c;
            cbToGreenTable[i] = 0.344136f * c;
            cbToBlueTable[i] = 1.772f * c;
        }
    }
}
