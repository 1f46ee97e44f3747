/*
 * Describes one image channel by data type code, bits per sample, index, name and the blob holding
 * its samples. createSampleStream opens the blob's input stream on each call and reads it through
 * a BitInputStream set to the channel's bit width, so each nextInt yields one sample. The base
 * SampleStream throws from both read methods; only BitSampleStream supplies values.
 */
package com.cytania.reader;

import com.cytania.uio.blob.Blob;
import com.cytania.uio.io.BitInputStream;

import java.io.IOException;
import java.io.InputStream;

public class ImageChannel {
  public static final int BYTE = 1;
  public static final int SHORT = 2;
  public static final int INT = 3;
  public static final int LONG = 4;
  public static final int FLOAT = 5;

  /**
   * The -1 default is always overwritten by the constructor.
   */
  int bitsPerSample = -1;
  int dataType;
  String name;
  Blob blob;
  int channelIndex;

  public ImageChannel(int dataType, int bitsPerSample, int channelIndex, Blob b, String name) {
    this.bitsPerSample = bitsPerSample;
    this.channelIndex = channelIndex;
    this.blob = b;
    this.dataType = dataType;
    this.name = name;
  }

  public int getDataType() {
    return dataType;
  }

  public int getBitsPerSample() {
    return bitsPerSample;
  }

  public SampleStream createSampleStream() throws IOException {
    // Each call asks the blob for a new input stream and wraps it separately.
    InputStream in = blob.getInputStream();
    BitInputStream dis = new BitInputStream(in);
    dis.setBitsToRead(bitsPerSample);
    return new BitSampleStream(dis);
  }

  public static class SampleStream {
    private static String message;

    // the stored string is XOR-scrambled and unscrambled on class load
    static {
      char[] chars = "".toCharArray();
      for (int i = 0; i < chars.length; i++) {
        int key;
        // The key cycles through five values by position i % 5.
        switch (i % 5) {
        case 0 :
          key = 53;
          break;
        case 1 :
          key = 38;
          break;
        case 2 :
          key = 124;
          break;
        case 3 :
          key = 16;
          break;
        default :
          key = 19;
          break;
        }
        chars[i] = (char) (chars[i] ^ key);
      }
      message = new String(chars).intern();
    }

    public int nextInt() throws IOException {
      throw new RuntimeException(message);
    }

    public float nextFloat() throws IOException {
      throw new RuntimeException(message);
    }
  }

  /**
   * Samples read from a bit stream set to the bits per sample.
   */
  static class BitSampleStream extends SampleStream {
    final BitInputStream in;

    BitSampleStream(BitInputStream in) {
      this.in = in;
    }

    public int nextInt() throws IOException {
      return in.read();
    }

    public float nextFloat() throws IOException {
      // The integer sample is widened to float without any scaling, so an 8-bit sample of 200
      // reads as 200.0f.
      return in.read();
    }
  }
}
