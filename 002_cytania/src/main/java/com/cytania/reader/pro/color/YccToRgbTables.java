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
     * @param bits          bits per sample
     * @param maxIsRealMax  centre the chroma range at max / 2 instead of (max + 1) / 2
     */
    YccToRgbTables(int bits, boolean maxIsRealMax) {
        int size = 1 << bits;
        float center = maxIsRealMax ? (size - 1) / 2f : size / 2;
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
