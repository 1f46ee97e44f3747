/*
 * Pairs a decode table, which maps a code to a linear float in 0..1, with an encode table, which
 * maps a linear code back to a gamma-encoded code. Both tables cover 0..maxValue for one bit
 * depth, and the three factories differ only in the curve they use.
 */
package com.cytania.reader.pro.color;

class GammaTable {

  float linearTable[];
  int encodeTable[];
  float gamma;
  int maxValue;

  private GammaTable() {
  }

  /**
   * For gamma 2.2 and 8 bits, code 128 decodes to about 0.22. Encoding uses the exponent 1/gamma,
   * so code 128 maps to round(0.731 * 255) = 186.
   */
  public static GammaTable create(float gamma, int bitsPerSample) {
    int maxValue = (1 << bitsPerSample) - 1;

    float linearTable[] = new float[maxValue + 1];
    for (int i = 0; i < linearTable.length; i++) {
      double s = (double) i / maxValue;
      double v = Math.pow(s, gamma);
      linearTable[i] = (float) v;
    }

    int encodeTable[] = new int[maxValue + 1];
    double g = 1.0 / gamma;
    float fs = (float) maxValue;
    for (int i = 0; i < encodeTable.length; i++) {
      float s = (float) i / fs;
      double v = Math.pow(s, g);
      int d = (int) Math.round(v * maxValue);
      encodeTable[i] = d;
    }

    GammaTable result = new GammaTable();
    result.linearTable = linearTable;
    result.encodeTable = encodeTable;
    result.gamma = gamma;
    result.maxValue = maxValue;
    return result;
  }

  /**
   * Uses the piecewise sRGB curve with exponent 2.4 and an offset of 0.055. The linear segment
   * applies below 0.04045 when decoding and below 0.0031308 when encoding; the power curve applies
   * above.
   */
  public static GammaTable createSRGB(int bitsPerSample) {
    float gamma = 2.4f;
    int maxValue = (1 << bitsPerSample) - 1;

    float linearTable[] = new float[maxValue + 1];
    for (int i = 0; i < linearTable.length; i++) {
      double s = (double) i / maxValue;
      double l;
      if (s > 0.04045) {
        l = Math.pow((s + 0.055) / 1.055, gamma);
      } else {
        l = s / 12.92;
      }
      linearTable[i] = (float) l;
    }

    int encodeTable[] = new int[maxValue + 1];
    double g = 1.0 / gamma;
    for (int i = 0; i < encodeTable.length; i++) {
      double s = (double) i / maxValue;
      int v;
      if (s < 0.0031308) {
        v = (int) (s * 12.92 * maxValue);
      } else {
        v = (int) Math.round((1.055 * Math.pow(s, g) - 0.055) * maxValue);
      }
      encodeTable[i] = v;
    }

    GammaTable result = new GammaTable();
    result.linearTable = linearTable;
    result.encodeTable = encodeTable;
    result.gamma = gamma;
    result.maxValue = maxValue;
    return result;
  }

  /**
   * Builds a 16-bit identity curve. linearTable is the same array FloatTableCache holds, so
   * writing to it changes the table for every other caller of getTable(16).
   */
  public static GammaTable createLinear() {
    int maxValue = (1 << 16) - 1;

    GammaTable result = new GammaTable();
    result.linearTable = FloatTableCache.getTable(16);
    result.encodeTable = new int[result.linearTable.length];
    result.gamma = 1.0f;
    result.maxValue = maxValue;
    for (int i = 0; i < result.encodeTable.length; i++) {
      // Each entry comes back to i, since i/65535 times 65535 rounds to i.
      result.encodeTable[i] = Math.round(result.linearTable[i] * maxValue);
    }
    return result;
  }

}
