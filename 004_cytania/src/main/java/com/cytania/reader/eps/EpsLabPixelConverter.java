/*
 * Treats each pixel's three bytes as 8-bit L, a and b and converts them to RGB through CIE XYZ.
 * The Intel-order reader takes L, a and b from offsets 0, 1 and 2, and the Motorola-order reader
 * reverses them. labToRgb runs the inverse Lab formulas against the D65 white point (95.047, 100,
 * 108.883). It then applies a linear XYZ-to-RGB matrix and clamps each channel to 0..255.
 */
package com.cytania.reader.eps;

import com.cytania.reader.png.AbstractChunk;

class EpsLabPixelConverter extends EpsChannelConverter {
  /**
   * Cube root of the CIE epsilon 0.008856, about 0.2069; it is the f-value where the cubic curve
   * gives way to the linear segment.
   */
  private static final float labEpsilon = (float) Math.pow(0.008856415748596191, 0.3333333333333333);

  float[] labBuffer = new float[3];

  public EpsLabPixelConverter(int bpp, int byteOrder) {
    super(bpp, byteOrder);
  }

  protected int readInt49(byte[] src, int offset) {
    float A = (src[offset] & 0xff);
    float B = (src[offset + 1] & 0xff);
    float C = (src[offset + 2] & 0xff);
    return labToRgb(A, B, C);
  }

  protected int readInt4D(byte[] src, int offset) {
    float A = (src[offset + 2] & 0xff);
    float B = (src[offset + 1] & 0xff);
    float C = (src[offset] & 0xff);
    return labToRgb(A, B, C);
  }

  int labToRgb(float A, float B, float C) {
    boolean flag = VKey.enabled;
    float y, L, a, b, X, Y, Z;
    L = (float) A * 100.0f / 255.0f;
    // Bytes above 128 wrap to negatives: 200 becomes -56, while 128 stays 128.
    a = (float) B <= 128 ? B : B - 256;
    b = (float) C <= 128 ? C : C - 256;

    // L below 8 is the linear region of the Lab curve; for example L = 4 gives Y = 4/903.3 ≈
    // 0.00443.
    if (L < 8f) {
      Y = L / 903.3f;
      y = (7.787f * Y) +  16f/116;
      if (flag) {
        y = (L / 116f) + 16f / 116f;
        Y = (float) (y * y * y);
      }
    } else {
      y = (L / 116f) + 16f / 116f;
      Y = (float) (y * y * y);
    }
    // Scales Y to 0..100 so it matches X and Z, which are scaled by the white point.
    Y *= 100f;
    float max = 95.047f;
    X = y + (a / 500f);
    if (X <= labEpsilon && !flag) {
      X = max * (X - 16f / 116f) / 7.787f;
    } else {
      X = max * X * X * X;
    }
    max = 108.883f;
    Z = y - (b / 200f);
    if (Z <= labEpsilon && !flag) {
      Z = max * (Z - 16f / 116f) / 7.787f;
    } else {
      Z = max * Z * Z * Z;
    }

    float red, green, blue;
    red = 3.240479f * X - 1.53715f * Y - 0.498535f * Z;
    green = -0.969256f * X + 1.875992f * Y + 0.041556f * Z;
    blue = 0.055648f * X - 0.204043f * Y + 1.057311f * Z;

    // 0..100 times 2.55 gives 0..255. White (A=255, a=b=0) gives y=1, X=95.047, Y=100, Z=108.883;
    // red ≈ 308.0-153.7-54.3 ≈ 100, which becomes 255.
    red = red < 0f ? 0f : red * 2.55f;
    green = green < 0f ? 0f : green * 2.55f;
    blue = blue < 0f ? 0f : blue * 2.55f;
    red = red < 255f ? red : 255f;
    green = green < 255f ? green : 255f;
    blue = blue < 255f ? blue : 255f;
    // Only the low 24 bits are filled; the alpha byte stays zero.
    int ret =  ((int) red << 16) | ((int) green << 8)
            | ((int) blue);

    if (AbstractChunk.toggleKey) {
      VKey.enabled = !flag;
    }
    return ret;
  }

}
