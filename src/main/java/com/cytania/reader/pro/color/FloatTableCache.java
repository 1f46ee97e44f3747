/*
 * Lazily builds one normalizing table per bit depth and shares it, mapping each code i to
 * i/(2^bits - 1); 8 bits give 256 entries from 0.0 to 1.0.
 */
package com.cytania.reader.pro.color;

class FloatTableCache {

  static Object[] cache;

  /**
   * Synchronized so each depth is built only once; bitsPerSample must be in 0..18.
   */
  static synchronized float[] getTable(int bitsPerSample) {
    if (cache == null) {
      cache = new Object[19]; // max bitsPerSample 18, so array size is bitsPerSample + 1
    }
    if (cache[bitsPerSample] == null) {
      cache[bitsPerSample] = createTable(bitsPerSample);
    }
    return (float[]) cache[bitsPerSample];
  }


  private static float[] createTable(int nColors) {
    float[] table = new float[1 << nColors];
    int denom = (1 << nColors) - 1;
    for (int i = 0; i < table.length; i++) {
      table[i] = (float) i / (float) denom;
    }
    return table;
  }
}
