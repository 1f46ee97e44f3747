/*
 * Acts as an ImageConsumer that gathers delivered pixels into one array chosen by the transform
 * mode. XFORM_NONE copies byte pixels into barray as packed rows, or int pixels into iarray
 * unchanged. XFORM_RGB turns each pixel into a colour-model RGB int in iarray. XFORM_GRAY stores
 * one weighted gray byte per pixel in barray. setDimensions must run before any setPixels call,
 * since the arrays are sized from width and height on first use, and the byte path of XFORM_NONE
 * also needs setColorModel first. getArray hands back the result only after imageComplete.
 */
package com.cytania.reader;

import com.cytania.uio.RandomAccess;
import com.cytania.uio.UIOStreamBuilder;
import com.cytania.uio.io.BitInputStream;
import com.cytania.uio.io.BitOutputStream;
import com.cytania.uio.io.RandomAccessOutputStream;

import java.awt.image.ColorModel;
import java.awt.image.ImageConsumer;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Hashtable;

public class ArrayImageConsumer implements ImageConsumer
{
  public static final int XFORM_NONE = 0;
  public static final int XFORM_RGB = 1;
  public static final int XFORM_GRAY = 2;

  /**
   * Holds packed rows for XFORM_NONE byte pixels and one gray byte per pixel for XFORM_GRAY; it is
   * created by the first setPixels call that needs it.
   */
  protected byte[] barray;
  /**
   * One int per pixel with a row stride of width, filled by the RGB mode and by int pixels in
   * XFORM_NONE.
   */
  protected int[] iarray;
  protected int length;
  protected int width;
  protected int height;
  protected ColorModel colorModel;
  protected int transform;
  protected boolean loaded;
  int status;
  /**
   * The gray weights sum to one; pure red 255 gives about 76.5, truncated to 76.
   */
  float redWeight = .30f;
  float greenWeight = .59f;
  float blueWeight = .11f;

  private static String[] strings;

  static {
    strings = new String[] { decode(""), decode(""), decode("") };
  }

  // strings are stored XOR-encoded and decoded once at class load
  private static String decode(String encoded)
  {
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 10;
          break;
        case 1:
          key = 114;
          break;
        case 2:
          key = 1;
          break;
        case 3:
          key = 32;
          break;
        default:
          key = 98;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

  /**
   * true selects XFORM_RGB and false selects XFORM_NONE; the int constructor can also pick
   * XFORM_GRAY, and a value outside the three makes setPixels store nothing.
   */
  public ArrayImageConsumer(boolean rgb)
  {
    transform = rgb ? XFORM_RGB : XFORM_NONE;
  }

  public ArrayImageConsumer(int kind)
  {
    transform = kind;
  }

  public void setDimensions(int width, int height)
  {
    // length is the pixel count, e.g. 100 by 50 gives 5000, and it sizes iarray and the gray
    // barray.
    length = width * height;
    this.width = width;
    this.height = height;
  }

  public void setColorModel(ColorModel model)
  {
    this.colorModel = model;
  }

  public void setProperties(java.util.Hashtable properties)
  {
  }

  public void setHints(int hintflags)
  {
  }

  public void imageComplete(int status)
  {
    loaded = true;
    this.status = status;
  }

  public void setPixels(int x, int y, int w, int h, ColorModel model,
      byte pixels[], int off, int scansize)
  {
    if (transform == XFORM_NONE) {
      int pixelSize = model.getPixelSize();
      // Sized from getScanline, which reads the colour model set by setColorModel rather than the
      // model passed in here.
      if (barray == null)
        barray = new byte[getScanline() * height];

      if (pixelSize == 8) {
        for (int l = 0; l < h; l++) {
          int index = off + l * scansize;
          int pos = x + (l + y) * getScanline();
          for (int i = 0; i < w; i++) {
            barray[pos + i] = pixels[index + i];
          }
        }
      } else {
        // packed pixels; odd sizes above one bit go one byte a pixel
        int streamBits = pixelSize == 1 || pixelSize % 2 == 0 ? pixelSize : 8;
        // Rows are tightly packed when w times the bit size equals scansize bytes, e.g. 16 pixels
        // at 4 bits in 8 bytes. Then one stream reads across every row; otherwise each row gets
        // its own stream, so the padding at its end is skipped.
        if (w * streamBits == scansize * 8) {
          BitInputStream src = new BitInputStream(
              new ByteArrayInputStream(pixels, off, scansize * h));
          src.setBitsToRead(streamBits);
          RandomAccess dest = createRandomAccess(barray);
          for (int l = 0; l < h; l++) {
            int pos = (l + y) * getScanline();
            // A new output stream per row makes each row start on a byte boundary at its scanline
            // offset; transferBits flushes the row's last partial byte.
            BitOutputStream bos = new BitOutputStream(
                new RandomAccessOutputStream(dest, pos));
            bos.setBitsToWrite(streamBits);
            transferBits(bos, src, w);
            bos = null;
          }
        } else {
          RandomAccess dest = createRandomAccess(barray);
          for (int l = 0; l < h; l++) {
            int index = off + l * scansize;
            int pos = (l + y) * getScanline();
            BitInputStream src = new BitInputStream(new ByteArrayInputStream(
                pixels, index, scansize));
            src.setBitsToRead(pixelSize);
            BitOutputStream bos = new BitOutputStream(
                new RandomAccessOutputStream(dest, pos));
            bos.setBitsToWrite(pixelSize);
            transferBits(bos, src, w);
            src = null;
            bos = null;
          }
        }
      }
      //rgb
    } else if (transform == XFORM_RGB) {
      if (iarray == null) {
        iarray = new int[length];
      }

      int pixelSize = model.getPixelSize();
      //8 bit values depends on color table
      if (pixelSize == 8) {
        for (int l = 0; l < h; l++) {
          int index = off + l * scansize;
          int pos = (l + y) * width;
          for (int i = 0; i < w; i++) {
            // Masking turns the signed byte into a colour table index from 0 to 255.
            iarray[pos + i] = model.getRGB(pixels[index + i] & 0xff);
          }
        }
      } else {
        if (w * pixelSize == scansize * 8) {
          BitInputStream src = new BitInputStream(
              new ByteArrayInputStream(pixels, off, scansize * h));
          src.setBitsToRead(pixelSize);
          for (int l = 0; l < h; l++) {
            int pos = (l + y) * width;
            for (int i = 0; i < w; i++) {
              int v = readValue(src);
              iarray[pos + i] = model.getRGB(v);
            }
          }
        } else {
          for (int l = 0; l < h; l++) {
            int index = off + l * scansize;
            int pos = (l + y) * width;
            ByteArrayInputStream bais = new ByteArrayInputStream(pixels, index,
                scansize);
            BitInputStream bis = new BitInputStream(bais);
            bis.setBitsToRead(pixelSize);
            for (int i = 0; i < w; i++) {
              int v = readValue(bis);
              // readValue gives -1 after an I/O error; the mask below then turns it into index
              // 255.
              if (v == -1) {
                System.out.println(strings[1]);
              }
              iarray[pos + i] = model.getRGB(v & 0xff);
            }
            bais = null;
            bis = null;
          }
        }
      }
    } else if (transform == XFORM_GRAY) {
      if (barray == null)
        barray = new byte[length];
      int pixelSize = model.getPixelSize();
      if (pixelSize == 8) {
        for (int l = 0; l < h; l++) {
          int index = off + l * scansize;
          int pos = (l + y) * width;
          for (int i = 0; i < w; i++) {
            int v = pixels[index + i] & 0xff;
            // The gray value comes from the model's red, green and blue components for the index,
            // not from the raw byte.
            barray[pos + i] = toGray(model.getRed(v), model.getGreen(v), model
                .getBlue(v));
          }
        }
      } else {
        if (w * pixelSize == scansize * 8) {
          BitInputStream src = new BitInputStream(new ByteArrayInputStream(
              pixels, off, scansize * h));
          src.setBitsToRead(pixelSize);
          for (int l = 0; l < h; l++) {
            int pos = (l + y) * width;
            for (int i = 0; i < w; i++) {
              int v = readValue(src) & 0xff;
              if (v == 0) {
                v = 0;
              }
              barray[pos + i] = toGray(model.getRed(v), model.getGreen(v),
                  model.getBlue(v));
            }
          }
        } else {
          for (int l = 0; l < h; l++) {
            int index = off + l * scansize;
            int pos = (l + y) * width;
            ByteArrayInputStream bais = new ByteArrayInputStream(pixels, index,
                scansize);
            BitInputStream bis = new BitInputStream(bais);
            bis.setBitsToRead(pixelSize);
            for (int i = 0; i < w; i++) {
              int v = readValue(bis) & 0xff;
              barray[pos + i] = toGray(model.getRed(v), model.getGreen(v),
                  model.getBlue(v));
            }
            bais = null;
            bis = null;
          }
        }
      }
    }
  }

  /**
   * Errors from the bit streams are printed and swallowed here, in flushStream and in readValue,
   * so pixel copying continues after a failure.
   */
  private static void writeValue(BitOutputStream bos, int v)
  {
    try {
      bos.write(v);
    } catch (IOException e) {
      System.err.println(e.getMessage());
    }
  }

  /**
   * Copies count values of the stream's bit size, then flushes, so a row that ends mid-byte is
   * still written.
   */
  static void transferBits(BitOutputStream bos, BitInputStream bis, int count)
  {
    for (int i = 0; i < count; i++) {
      writeValue(bos, readValue(bis));
    }
    flushStream(bos);
  }

  private static void flushStream(BitOutputStream bos)
  {
    try {
      bos.flush();
    } catch (IOException e) {
      System.err.println(e.getMessage());
    }
  }

  static int readValue(BitInputStream bis)
  {
    try {
      return bis.read();
    } catch (IOException e) {
      System.err.println(e.getMessage());
    }
    return -1;
  }

  /**
   * Wraps the byte array in a random-access view opened with a mode string from the table, turning
   * an IOException into an unchecked exception with the same message.
   */
  static RandomAccess createRandomAccess(byte[] buf)
  {
    UIOStreamBuilder sb = new UIOStreamBuilder(buf);
    try {
      RandomAccess ra = (RandomAccess) sb.setMode(strings[2]).create();
      return ra;
    } catch (IOException e) {
      throw new RuntimeException(e.getMessage());
    }
  }

  /**
   * Every branch here places pixels at x plus the row offset, in an array with a row stride of
   * width.
   */
  public void setPixels(int x, int y, int w, int h, ColorModel model,
      int pixels[], int off, int scansize)
  {
    //straight RGB values
    if (transform == XFORM_NONE) {
      if (iarray == null) {
        iarray = new int[length];
      }
      for (int l = 0; l < h; l++) {
        int index = off + l * scansize;
        int pos = x + (l + y) * width;
        for (int i = 0; i < w; i++) {
          iarray[pos + i] = pixels[index + i];
        }
      }
    }
    //RGB values in colormodel color space
    else if (transform == XFORM_RGB) {
      if (iarray == null) {
        iarray = new int[length];
      }
      for (int l = 0; l < h; l++) {
        int index = off + l * scansize;
        int pos = x + (l + y) * width;
        for (int i = 0; i < w; i++) {
          // Each int is read through the model, so it need not already be in default RGB form.
          iarray[pos + i] = model.getRGB(pixels[index + i]);
        }
      }
    }
    //RGB values in colormodel color space transformed to gray scale
    else if (transform == XFORM_GRAY) {
      if (barray == null)
        barray = new byte[length];

      for (int l = 0; l < h; l++) {
        int index = off + l * scansize;
        int pos = x + (l + y) * width;
        for (int i = 0; i < w; i++) {
          int v = pixels[index + i];
          barray[pos + i] = toGray(model.getRed(v), model.getGreen(v), model
              .getBlue(v));
        }
      }
    }
  }

  /**
   * barray wins when both arrays exist; in XFORM_NONE this returns whichever array the setPixels
   * overload in use created.
   */
  public Object getArray()
  {
    if (!loaded) {
      throw new RuntimeException(strings[0]);
    }
    if (barray != null)
      return barray;
    return iarray;
  }

  public ColorModel getColorModel()
  {
    return colorModel;
  }

  public int getWidth()
  {
    return width;
  }

  public int getHeight()
  {
    return height;
  }

  /**
   * Gives bytes per row. 1-bit and even sizes are packed, e.g. width 10 at 1 bit gives (10 + 7) /
   * 8 = 2, and at 4 bits gives 5. Other odd sizes take one byte per pixel, so the result is width.
   */
  public int getScanline()
  {
    int pixelSize = colorModel.getPixelSize();
    if (pixelSize == 1 || pixelSize % 2 == 0) {
      int l = width * pixelSize;
      return (l + 7) / 8;
    }
    return width;
  }

  byte toGray(int r, int g, int b)
  {
    // Truncates the weighted sum; results above 127 wrap to negative bytes, so readers must mask
    // with 0xff.
    return (byte) (r * redWeight + g * greenWeight + b * blueWeight);
  }


}
