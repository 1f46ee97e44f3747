/*
 * Precomputes, for every raw sample value, its product with fixed colour weights, so a conversion
 * reads a table instead of multiplying.
 */
package com.cytania.reader.pro.color;

class RgbWeightTables {
  float lumaRed[];
  float lumaGreen[];
  float lumaBlue[];

  float crWeight[];
  float cbWeight[];

  public RgbWeightTables(int bitsPerSample) {
    this.lumaRed = new float[1 << bitsPerSample];
    this.lumaGreen = new float[1 << bitsPerSample];
    this.lumaBlue = new float[1 << bitsPerSample];

    this.crWeight = new float[1 << bitsPerSample];
    this.cbWeight = new float[1 << bitsPerSample];

    // Entry i holds i times the weight, e.g. 8 bits gives 256 entries; the three luma weights sum
    // to 1.0.
    for (int i = 0; i < lumaRed.length; i++) {
      lumaRed[i] = i * 0.2989f;
      lumaGreen[i] = i * 0.5866f;
      lumaBlue[i] = i * 0.1145f;

      this.crWeight[i] = i * 0.71316504f;
      this.cbWeight[i] = i * 0.56465274f;
    }

  }
}
