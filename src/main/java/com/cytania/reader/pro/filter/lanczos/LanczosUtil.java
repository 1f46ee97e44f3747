/*
 * Converts a two-dimensional result, given as an Object array whose elements are double[] rows,
 * into byte, short, int, float or double arrays, or writes it into a ChannelInfo channel. Every
 * element is cast to double[], so an element of any other type throws ClassCastException. Each
 * numeric conversion first passes the sample through FUtils.abs together with the target type's
 * maximum, then rounds or casts it.
 */
package com.cytania.reader.pro.filter.lanczos;

import com.cytania.reader.pro.filter.FUtils;
import com.cytania.reader.pro.image.ChannelInfo;

public class LanczosUtil {
  /**
   * Transforms object array
   */
  public static byte[][] copyToByte(Object[] src) {
    byte[][] res = new byte[src.length][];
    for (int i = 0; i < src.length; i++) {
      double[] dArr = (double[]) src[i];
      byte[] bArr = new byte[dArr.length];
      for (int j = 0; j < dArr.length; j++) {
        // The 0xFF mask keeps the low eight bits of the rounded value, so 200 is stored as the
        // byte -56 and reads back as 200 when masked again.
        bArr[j] = (byte) (Math.round(FUtils.abs(dArr[j], 255)) & 0xFF);
      }
      res[i] = bArr;
    }
    return res;
  }

  /**
   * Transforms object array
   */
  public static short[][] copyToShort(Object[] src) {
    short[][] res = new short[src.length][];
    for (int i = 0; i < src.length; i++) {
      double[] dArr = (double[]) src[i];
      short[] sArr = new short[dArr.length];
      for (int j = 0; j < dArr.length; j++) {
        // Masking with 0x7FFF clears the sign bit, so every stored short lies in 0..32767.
        sArr[j] = (short) (Math.round(FUtils.abs(dArr[j], 32767)) & 0x7FFF);
      }
      res[i] = sArr;
    }
    return res;
  }

  /**
   * Transforms object array
   */
  public static int[][] copyToInt(Object[] src) {
    int[][] res = new int[src.length][];
    for (int i = 0; i < src.length; i++) {
      double[] dArr = (double[]) src[i];
      int[] iArr = new int[dArr.length];
      for (int j = 0; j < dArr.length; j++) {
        iArr[j] = (int) (Math.round(FUtils.abs(dArr[j], Integer.MAX_VALUE)) & 0x7FFFFFFF);
      }
      res[i] = iArr;
    }
    return res;
  }

  /**
   * Transforms object array
   */
  public static float[][] copyToFloat(Object[] src) {
    float[][] res = new float[src.length][];
    for (int i = 0; i < src.length; i++) {
      double[] dArr = (double[]) src[i];
      float[] fArr = new float[dArr.length];
      for (int j = 0; j < dArr.length; j++) {
        fArr[j] = (float) FUtils.abs(dArr[j], Float.MAX_VALUE);
      }
      res[i] = fArr;
    }
    return res;
  }

  /**
   * Transforms object array
   */
  public static double[][] copyToDouble(Object[] src) {
    double[][] res = new double[src.length][];
    for (int i = 0; i < src.length; i++) {
      // Rows are shared rather than copied, so changing a row of the result also changes the
      // source row.
      res[i] = (double[]) src[i];
    }
    return res;
  }

  /**
   * Copies object array into channel
   */
  public static void copyToChannel(Object[] src, ChannelInfo dst) {
    int max = dst.maxValue;
    for (int y = 0; y < src.length; y++) {
      double[] dArr = (double[]) src[y];
      for (int x = 0; x < dArr.length; x++) {
        // The outer index is passed as y and the inner index as x, so the outer arrays are image
        // rows. The int cast truncates instead of rounding, unlike the byte, short and int
        // conversions above.
        dst.setSample((int) FUtils.abs(dArr[x], max), y, x);
      }
    }
  }

}
