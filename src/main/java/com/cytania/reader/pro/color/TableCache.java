/*
 * Lazily builds one shared table per bit depth that maps each sample value to its fraction of the
 * maximum.
 */
package com.cytania.reader.pro.color;

/**
 * caches linear lookup tables by bit depth
 * 
 */
class TableCache {
  static Object[] cache;

  /**
   * Bits must lie in 0..18, the cache's size; for 8 bits entry 255 holds 1.0.
   */
  synchronized static float[] getTable(int bits) {
    if (cache == null) {
      cache = new Object[19];
    }
    if (cache[bits] == null) {
      cache[bits] = createLinearTable(bits);
    }
    return (float[]) cache[bits];
  }

  private static float[] createLinearTable(int bits) {
    float[] table = new float[1 << bits];
    float maxValue = (1 << bits) - 1;
    for (int i = 0; i < table.length; i++) {
      table[i] = i / maxValue;
    }
    return table;
  }
}
