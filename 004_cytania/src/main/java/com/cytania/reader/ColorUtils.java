/*
 * Derives 8-bit luma, colour-difference and inverted-gray values from RGB pixels using weight
 * tables filled once at class load. main feeds the first image of a reader through
 * fillInvertedGray and shows the resulting bytes as a gray-palette image in a scrolling window.
 */
package com.cytania.reader;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.IndexColorModel;
import java.awt.image.MemoryImageSource;
import java.io.IOException;

import javax.swing.JFrame;
import javax.swing.JScrollPane;

public class ColorUtils {
  static final float lumaRed[];
  static final float lumaGreen[];
  static final float lumaBlue[];

  public static void rgb2ycc(byte R[], byte G[], byte B[], byte Y[], byte Cr[], byte Cb[]) {
    // Y sets the count, so every other plane needs at least Y.length entries. The casts truncate
    // toward zero, so pure green (0,255,0) gives luma 149.58, Y 149, Cr -106 and Cb -84.
    for (int i = 0; i < Y.length; i++) {

      float luma = lumaRed[R[i] & 0xff] + lumaGreen[G[i] & 0xff] + lumaBlue[B[i] & 0xff];
      byte cr = (byte) (int) (((R[i] & 0xff) - luma) * 0.71316504f);
      byte cg = (byte) (int) (((B[i] & 0xff) - luma) * 0.56465274f);

      Y[i] = (byte) (int) luma;
      Cr[i] = cr;
      Cb[i] = cg;
    }
  }

  /*
  Reciprocal of a weighted channel mix, scaled by 255
  */
  static void fillInvertedGray(int pixels[], byte dest[]) {
    for (int i = 0; i < pixels.length; i++) {
      int pix = pixels[i];
      // Each channel is masked to 0..255, and red/2 and blue/3 divide as integers before the float
      // step. Red 255 alone gives a sum of 127 and a level of 2.
      float sum = (((pix >> 16) & 0xff) / 2) + (((pix >> 8) & 0xff)) - (((pix) & 0xff) / 3);
      // A sum of 0 makes the reciprocal infinite, which casts to Integer.MAX_VALUE and stores
      // 0xFF.
      int v = (int) (255.0f * (1.0f / Math.abs(sum)));
      dest[i] = (byte) v;
    }
  }

  static {
    lumaRed = new float[256];
    lumaGreen = new float[256];
    lumaBlue = new float[256];
    // The three weights add to 1.0, so luma for any input stays near 0..255 and fits one unsigned
    // byte.
    for (int j = 0; j < lumaRed.length; j++) {
      lumaRed[j] = j * 0.2989f;
      lumaGreen[j] = j * 0.5866f;
      lumaBlue[j] = j * 0.1145f;
    }
  }

  private static String text;


  public static void main(String args[]) throws IOException {
    ImageReader reader = ReaderFactory.createReader(text);
    int pixels[] = (int[]) reader.getAsArray(0, true);
    byte dest[] = new byte[pixels.length];
    fillInvertedGray(pixels, dest);

    // Entry i maps to gray level i in all three channels, so each byte in dest shows as its own
    // gray shade.
    byte palette[] = new byte[256];
    for (int i = 0; i < palette.length; i++) {
      palette[i] = (byte) i;
    }
    IndexColorModel cm = new IndexColorModel(8, 256, palette, palette, palette);

    int w = reader.getWidth(0);
    int h = reader.getHeight(0);
    MemoryImageSource source = new MemoryImageSource(w, h, cm, dest, 0, w);
    Image image = Toolkit.getDefaultToolkit().createImage(source);

    ImageView v = new ImageView(image);
    JFrame frame = new JFrame();
    frame.getContentPane().add(new JScrollPane(v));
    frame.pack();
    frame.show();
  }

  private static final float cbrtEpsilon = (float) Math.pow(0.008856415748596191, 0.3333333333333333);

  // the stored string is XOR-scrambled and unscrambled on class load
  static {
    char[] chars = "".toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
      case 0 :
        key = 103;
        break;
      case 1 :
        key = 5;
        break;
      case 2 :
        key = 35;
        break;
      case 3 :
        key = 99;
        break;
      default :
        key = 109;
        break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    text = new String(chars).intern();
  }
}
