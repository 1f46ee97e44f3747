/*
 * Turns pixel data from packed int arrays, byte planes, single-plane bytes, TiledImage regions,
 * TileInfo tiles and BufferedImages into DCTImage coefficient blocks, and also builds DCTImages
 * from parsed SOF, DQT and SOS markers. The public entry points choose a one-, three- or
 * four-component layout and get quantization tables for the quality from QTFactory. They gather
 * pixels into a row-major array whose stride is the region width, then hand it to one of four
 * encoders: create for int samples, create for byte planes, encodeInts or encodeGreyBytes. Each
 * encoder scales the tables, rounds the image size up to a whole grid of MCUs, and for each MCU
 * loads samples into CoefficientBuffer channels, splits them into blocks with encodeChannel and in
 * most paths runs ForwardDct. Nothing is shared between calls except the lookupStrings array,
 * which is filled once during class initialisation.
 */
package com.cytania.reader.jpeg.enc;

import com.cytania.java.util.Debug;
import com.cytania.reader.ColorInfo;
import com.cytania.reader.jpeg.QuantizationTable;
import com.cytania.reader.jpeg.enc.qt.QTFactory;
import com.cytania.reader.marker.ComponentSpecification;
import com.cytania.reader.marker.DQTMarker;
import com.cytania.reader.marker.SOFMarker;
import com.cytania.reader.marker.SOSMarker;
import com.cytania.reader.pro.color.ColorTable;
import com.cytania.reader.pro.image.TileInfo;
import com.cytania.reader.pro.image.TiledImage;

import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;

/**
 * Util class
 */
public class DCT_Utils {

  /**
   * Copies the marker's tables in index order, so entry i is whatever getTable(i) returns; a count
   * of zero gives an empty array.
   */
  static QuantizationTable[] readQuantTables(DQTMarker dqt) {
    QuantizationTable qts[] = new QuantizationTable[dqt.getTableCount()];
    for (int i = 0; i < qts.length; i++) {
      qts[i] = dqt.getTable(i);
    }
    return qts;
  }

  /**
   * Three-component path for packed ints; the css/qt overload it reaches always calls create with
   * logicalYCCK true and invert false, so blocks are loaded as YCC and then transformed.
   */
  public static DCTImage createImage(int[] samples, int w, int h, int x, int srcW, int quality) {
    return createImage(samples, w, h, x, srcW, yccComponents(), QTFactory.getTables(quality));
  }

  /**
   * Same layout for separate byte planes; the overload it reaches passes logicalYCCK true, which
   * selects loadBlocks followed by the forward DCT.
   */
  public static DCTImage createImage(byte[][] samples, int w, int h, int x, int srcW, int quality) {
    return createImage(samples, w, h, x, srcW, yccComponents(), QTFactory.getTables(quality));
  }

  /**
   * encodeInts first rewrites the caller's samples array in place through rgbToCmyk; inverse false
   * means each int is read as RGB in its low three bytes.
   */
  public static DCTImage createCmykImage(int[] samples, int w, int h, int x, int srcW, int quality) {
    return encodeInts(samples, w, h, x, srcW, cmykComponents(), QTFactory.getTables(quality), false);
  }

  /**
   * Four specifications that differ only in their first argument (1 to 4); encodeInts reads
   * exactly four entries from this array.
   */
  private static ComponentSpecification[] cmykComponents() {
    ComponentSpecification css[] = new ComponentSpecification[4];
    css[0] = new ComponentSpecification(1, 1, 1, 0);
    css[1] = new ComponentSpecification(2, 1, 1, 0);
    css[2] = new ComponentSpecification(3, 1, 1, 0);
    css[3] = new ComponentSpecification(4, 1, 1, 0);

    return css;
  }

  /**
   * Only the first table from QTFactory is used, because encodeGreyBytes builds a one-entry
   * scaled-table array and indexes it with the spec's Tqi.
   */
  public static DCTImage createImage(byte[] samples, int w, int h, int x, int srcW, int quality) {
    return createImage(samples, w, h, x, srcW, new ComponentSpecification(1, 1, 1, 0), QTFactory.getTables(quality)[0]);
  }

  /**
   * Delegates to the region overload with the full image bounds, starting at the origin.
   */
  public static DCTImage createImage(TiledImage image, int quality) {
    return createImage(image, 0, 0, image.getImageBounds().width, image.getImageBounds().height, quality);
  }


  /**
   * Reads the region row by row, packs each pixel's samples into one int and always encodes four
   * components, whatever the image's colour space; pixels is row-major with stride w, which is why
   * offset 0 and srcW = w are passed on.
   */
  public static DCTImage createCmykImage(TiledImage image, int x, int y, int w, int h, int quality) {
    ColorInfo cInfo = image.getColorInfo();
    int[] bits = cInfo.getBitsPerSample();
    // indexes gives the order in which sample planes are packed, and bits is looked up by the same
    // plane index, so both must describe the same ColorInfo.
    int indexes[] = ColorInfo.getIndexes(cInfo.colorSpace, cInfo);
    QuantizationTable[] qt = QTFactory.getTables(quality);
    int spp = cInfo.samplesPerPixel;
    int tw = image.getImageBounds().tileWidth;

    ComponentSpecification[] css = cmykComponents();

    int pixels[] = new int[w * h];
    int count = 0;
    for (int _y = 0; _y < h; _y++) {
      // Each getPixels call returns one span of samples indexed [plane][column] for the tile that
      // holds the position, so _x moves forward one tile width at a time.
      for (int _x = 0; _x < w; _x += tw) {
        int pix[][] = image.getPixels(_x + x, _y + y);
        // A null span is skipped without advancing count.
        if (pix == null) continue;
        // Clips the last span to the requested width; for example w = 300 and tw = 256 give spans
        // of 256 and 44 pixels.
        int max = Math.min(tw, w - _x);
        for (int _x1 = 0; _x1 < max; _x1++) {
          int v = pix[indexes[0]][_x1];
          // Each later sample is shifted in below the earlier ones; with three 8-bit samples 0x12,
          // 0x34 and 0x56 the packed value becomes 0x123456.
          for (int i = 1; i < spp; i++) {
            int v1 = pix[indexes[i]][_x1];
            v = v << bits[indexes[i]] | v1;
          }
          pixels[count++] = v;
        }
      }
    }
    // Inverse false, so rgbToCmyk reads only the low three bytes of each packed value as r, g and
    // b.
    return encodeInts(pixels, w, h, 0, w, css, qt, false);
  }

  /**
   * Branches on the colour-space code of the ColorInfo; each branch fills a w*h row-major array
   * the same way createCmykImage does, then picks the encoder and flags; any other code prints
   * lookupStrings[0] to standard error and returns null, so callers must handle null.
   */
  public static DCTImage createImage(TiledImage image, int x, int y, int w, int h, int quality) {
    ColorInfo cInfo = image.getColorInfo();
    int[] bits = cInfo.getBitsPerSample();
    int indexes[] = ColorInfo.getIndexes(cInfo.colorSpace, cInfo);
    QuantizationTable[] qt = QTFactory.getTables(quality);
    int spp = cInfo.samplesPerPixel;
    int tw = image.getImageBounds().tileWidth;
    // Code 9: packed samples go to create with logicalYCCK true and invert false, which selects
    // loadYccBlocks and the forward DCT.
    if (cInfo.colorSpace == 9) {
      ComponentSpecification[] css = yccComponents();
      int pixels[] = new int[w * h];
      int count = 0;
      for (int _y = 0; _y < h; _y++) {
        for (int _x = 0; _x < w; _x += tw) {
          int pix[][] = image.getPixels(_x + x, _y + y);
          if (pix == null) continue;
          int max = Math.min(tw, w - _x);
          for (int _x1 = 0; _x1 < max; _x1++) {
            int v = pix[indexes[0]][_x1];
            for (int i = 1; i < spp; i++) {
              int v1 = pix[indexes[i]][_x1];
              v = v << bits[indexes[i]] | v1;
            }
            pixels[count++] = v;
          }
        }
      }
      return create(pixels, w, h, 0, w, css, qt, true, false);
    } else if (cInfo.colorSpace == 12) {
      // Code 12: only the plane at indexes[0] is read, and the cast keeps the low 8 bits of each
      // sample.
      ComponentSpecification[] css = greyComponents();

      byte pixels[] = new byte[w * h];
      int count = 0;
      for (int _y = 0; _y < h; _y++) {
        for (int _x = 0; _x < w; _x += tw) {
          int pix[][] = image.getPixels(_x + x, _y + y);
          if (pix == null) continue;
          int max = Math.min(tw, w - _x);
          for (int _x1 = 0; _x1 < max; _x1++) {
            int v = pix[indexes[0]][_x1];
            pixels[count++] = (byte) v;
          }
        }
      }
      return encodeGreyBytes(pixels, w, h, 0, w, css[0], qt[0]);
    } else if (cInfo.colorSpace == 13) {
      // Code 13: samples are indices into colorTable; for a greyscale table the red entry serves
      // as the grey level, so one component is enough.
      ColorTable colorTable = cInfo.colorTable;
      if (colorTable.isGreyscaleTable()) {
        ComponentSpecification[] css = greyComponents();
        byte pixels[] = new byte[w * h];
        int count = 0;
        for (int _y = 0; _y < h; _y++) {
          for (int _x = 0; _x < w; _x += tw) {
            int pix[][] = image.getPixels(_x + x, _y + y);
            if (pix == null) continue;
            int max = Math.min(tw, w - _x);
            for (int _x1 = 0; _x1 < max; _x1++) {
              int v = pix[indexes[0]][_x1];
              pixels[count++] = (byte) colorTable.getRed(v);
            }
          }
        }
        return encodeGreyBytes(pixels, w, h, 0, w, css[0], qt[0]);
      } else {
        // For a colour palette each index expands to colorTable.getRGB and takes the
        // three-component path.
        ComponentSpecification[] css = yccComponents();
        int pixels[] = new int[w * h];
        int count = 0;
        for (int _y = 0; _y < h; _y++) {
          for (int _x = 0; _x < w; _x += tw) {
            int pix[][] = image.getPixels(_x + x, _y + y);
            if (pix == null) continue;
            int max = Math.min(tw, w - _x);
            for (int _x1 = 0; _x1 < max; _x1++) {
              int v = pix[indexes[0]][_x1];
              pixels[count++] = colorTable.getRGB(v);
            }
          }
        }
        return create(pixels, w, h, 0, w, css, qt, true, false);
      }
    } else if (cInfo.colorSpace == 4 || cInfo.colorSpace == 5) {
      // Codes 4 and 5: inverse true makes rgbToCmyk read each int as c, m, y and k bytes from most
      // to least significant.
      ComponentSpecification[] css = cmykComponents();

      int pixels[] = new int[w * h];
      int count = 0;
      for (int _y = 0; _y < h; _y++) {
        for (int _x = 0; _x < w; _x += tw) {
          int pix[][] = image.getPixels(_x + x, _y + y);
          if (pix == null) continue;
          int max = Math.min(tw, w - _x);
          for (int _x1 = 0; _x1 < max; _x1++) {
            int v = pix[indexes[0]][_x1];
            for (int i = 1; i < spp; i++) {
              int v1 = pix[indexes[i]][_x1];
              v = v << bits[indexes[i]] | v1;
            }
            pixels[count++] = v;
          }
        }
      }
      return encodeInts(pixels, w, h, 0, w, css, qt, true);
    } else if (cInfo.colorSpace == 2) {
      // Code 2: invert true selects loadBlocks instead of loadYccBlocks, and the forward DCT still
      // runs.
      ComponentSpecification[] css = yccComponents();
      int pixels[] = new int[w * h];
      int count = 0;
      for (int _y = 0; _y < h; _y++) {
        for (int _x = 0; _x < w; _x += tw) {
          int pix[][] = image.getPixels(_x + x, _y + y);
          if (pix == null) continue;
          int max = Math.min(tw, w - _x);
          for (int _x1 = 0; _x1 < max; _x1++) {
            int v = pix[indexes[0]][_x1];
            for (int i = 1; i < spp; i++) {
              int v1 = pix[indexes[i]][_x1];
              v = v << bits[indexes[i]] | v1;
            }
            pixels[count++] = v;
          }
        }
      }
      return create(pixels, w, h, 0, w, css, qt, false, true);
    }
    Debug.print(lookupStrings[0], System.err);
    return null;
  }


  /**
   * A single specification; the grey encoders use it through css[0].
   */
  private static ComponentSpecification[] greyComponents() {
    ComponentSpecification css[] = new ComponentSpecification[1];
    css[0] = new ComponentSpecification(1, 1, 1, 0);

    return css;
  }

  /**
   * The first specification gets 2 and 2 where the other two get 1 and 1, and 0 versus 1 as its
   * last argument; the encoders take Hmax and Vmax and the number of blocks per component from
   * these fields.
   */
  private static ComponentSpecification[] yccComponents() {
    ComponentSpecification css[] = new ComponentSpecification[3];
    css[0] = new ComponentSpecification(1, 2, 2, 0);
    css[1] = new ComponentSpecification(2, 1, 1, 1);
    css[2] = new ComponentSpecification(3, 1, 1, 1);

    return css;
  }

  /**
   * Encodes the tile from its origin over its full width and height.
   */
  public static DCTImage createImage(TileInfo info, int quality) {
    return createImage(info, 0, 0, info.width, info.height, quality);
  }

  /**
   * Reads one pixel at a time through getPixel into the reused pixel array, which holds
   * samplesPerPixel entries; getIndexes is called here with an extra false argument.
   */
  public static DCTImage createImage(TileInfo info, int x, int y, int w, int h, int quality) {
    QuantizationTable[] qt = QTFactory.getTables(quality);

    int[] pixel = new int[info.colorInfo.samplesPerPixel];
    int[] bits = info.colorInfo.getBitsPerSample();
    int indexes[] = ColorInfo.getIndexes(info.colorInfo.colorSpace, info.colorInfo, false);

    if (info.colorInfo.colorSpace == 9) {
      ComponentSpecification[] css = yccComponents();

      int pixels[] = new int[w * h];
      int count = 0;
      for (int _y = 0; _y < h; _y++) {
        for (int _x = 0; _x < w; _x++) {
          // getPixel overwrites pixel on every call, so each pixel must be packed before the next
          // read.
          info.getPixel(_x + x, _y + y, pixel);
          int v = pixel[indexes[0]];
          // Packs over indexes.length entries in the order indexes gives, not over
          // samplesPerPixel.
          for (int i = 1; i < indexes.length; i++) {
            int v1 = pixel[indexes[i]];
            v = v << bits[indexes[i]] | v1;
          }
          pixels[count++] = v;
        }
      }
      return create(pixels, w, h, 0, w, css, qt, true, false);
    } else if (info.colorInfo.colorSpace == 12) {
      ComponentSpecification[] css = greyComponents();

      byte pixels[] = new byte[w * h];
      int count = 0;
      for (int _y = 0; _y < h; _y++) {
        for (int _x = 0; _x < w; _x++) {
          info.getPixel(_x + x, _y + y, pixel);
          int v = pixel[0];
          // Packs the samples in raw order using widths bits[i - 1], and the cast keeps the low 8
          // bits; with one sample per pixel the loop does nothing and the byte is pixel[0].
          for (int i = 1; i < pixel.length; i++) {
            int v1 = pixel[i];
            v = v << bits[i - 1] | v1;
          }
          pixels[count++] = (byte) v;
        }
      }
      return encodeGreyBytes(pixels, w, h, 0, w, css[0], qt[0]);
    } else if (info.colorInfo.colorSpace == 13) {
      ColorTable colorTable = info.colorInfo.colorTable;
      if (colorTable.isGreyscaleTable()) {
        ComponentSpecification[] css = greyComponents();
        byte pixels[] = new byte[w * h];
        int count = 0;
        for (int _y = 0; _y < h; _y++) {
          for (int _x = 0; _x < w; _x++) {
            info.getPixel(_x + x, _y + y, pixel);
            // pixel[0] is the palette index, and its red entry is taken as the grey level.
            pixels[count++] = (byte) colorTable.getRed(pixel[0]);
          }
        }
        return encodeGreyBytes(pixels, w, h, 0, w, css[0], qt[0]);
      } else {
        ComponentSpecification[] css = yccComponents();
        int pixels[] = new int[w * h];
        int count = 0;
        for (int _y = 0; _y < h; _y++) {
          for (int _x = 0; _x < w; _x++) {
            info.getPixel(_x + x, _y + y, pixel);
            pixels[count++] = colorTable.getRGB(pixel[0]);
          }
        }
        return create(pixels, w, h, 0, w, css, qt, true, false);
      }
    } else if (info.colorInfo.colorSpace == 4) {
      ComponentSpecification[] css = cmykComponents();

      int pixels[] = new int[w * h];
      int count = 0;
      for (int _y = 0; _y < h; _y++) {
        for (int _x = 0; _x < w; _x++) {
          info.getPixel(_x + x, _y + y, pixel);
          int v = pixel[0];
          for (int i = 1; i < pixel.length; i++) {
            int v1 = pixel[i];
            v = v << bits[i - 1] | v1;
          }
          pixels[count++] = v;
        }
      }
      return encodeInts(pixels, w, h, 0, w, css, qt, true);
    }
    Debug.print(lookupStrings[0], System.err);
    return null;
  }

  /**
   * The caller supplies the specifications and tables; this always takes the YCC load with the DCT
   * step.
   */
  public static DCTImage createImage(int[] iSamples, int w, int h, int x, int srcW, ComponentSpecification[] css, QuantizationTable[] qt) {
    return create(iSamples, w, h, x, srcW, css, qt, true, false);
  }

  public static DCTImage createImage(byte[][] bSamples, int w, int h, int x, int srcW, ComponentSpecification[] css, QuantizationTable[] qt) {
    return create(bSamples, w, h, x, srcW, css, qt, true);
  }

  /**
   * Passes the arguments straight to encodeGreyBytes, so the rule that Tqi must be 0 applies here
   * too.
   */
  public static DCTImage createImage(byte[] bSamples, int w, int h, int x, int srcW, ComponentSpecification css, QuantizationTable qt) {
    return encodeGreyBytes(bSamples, w, h, x, srcW, css, qt);
  }

  /**
   * Encodes packed int samples as a three-component DCTImage.
   * Blocks are only transformed and quantized when logicalYCCK or invert is set.
   *
   * @param iSamples    packed samples
   * @param w           image width
   * @param h           image height
   * @param css         ComponentSpecifications
   * @param qt          QuantizationTables
   * @return DCTImage
   */
  public static DCTImage create(int[] iSamples, int w, int h, int x, int srcW, ComponentSpecification[] css, QuantizationTable[] qt, boolean logicalYCCK, boolean invert) {
    // cb holds scratch channel buffers that every MCU reuses; each load overwrites them before
    // encodeChannel copies them out.
    CoefficientBuffer cb = new CoefficientBuffer();
    // Each table is scaled once per call into a float[64] for fdctAndQuantization, and
    // quantTables[i] matches qt[i].
    float[][] quantTables = new float[qt.length][64];
    for (int i = 0; i < quantTables.length; i++) {
      CoefficientBuffer.scaleQuantTable(qt[i].getQnt(), quantTables[i]);
    }

    // Hmax and Vmax start at 1 and take the largest factors over all specifications, so one MCU
    // covers Hmax*8 by Vmax*8 pixels.
    int Hmax = 1;
    int Vmax = 1;
    for (int cssNo = 0; cssNo < css.length; cssNo++) {
      Hmax = Math.max(Hmax, css[cssNo].Hi);
      Vmax = Math.max(Vmax, css[cssNo].Vi);
    }
    // Only three channel buffers exist, so specifications after index 2 affect only the MCU size.
    cb.channel0 = new int[Vmax * 8][Hmax * 8];
    cb.channel1 = new int[Vmax * 8][Hmax * 8];
    cb.channel2 = new int[Vmax * 8][Hmax * 8];

    int width = 3;
    int a = Hmax * 8;
    // Rounds each dimension up to a whole MCU; for example w = 17 with Hmax = 2 gives a = 16 and
    // maxX = 32, and h = 10 with Vmax = 2 gives maxY = 16.
    int maxY = (h % (Vmax * 8) == 0) ? h : (h / (Vmax * 8) + 1) * (Vmax * 8);
    int maxX = (w % a == 0) ? w : (w / a + 1) * a;
    // maxX is already a multiple of Hmax*8, so the ceiling division just counts MCUs: 32 gives
    // mcuW = 2 and 16 gives mcuH = 1.
    int mcuW = (maxX + Hmax * 8 - 1) / (Hmax * 8);
    int mcuH = (maxY + Vmax * 8 - 1) / (Vmax * 8);

    DCTImage img = new DCTImage(width, mcuW, mcuH, css, qt);
    // The name string for the image is chosen by the same flags that decide whether blocks are
    // transformed.
    if (logicalYCCK || invert) {
      img.colorSpaceName = lookupStrings[2];
    } else {
      img.colorSpaceName = lookupStrings[3];
    }

    // These limits count in 8-pixel blocks: mcuW MCUs of Hmax blocks each.
    int mcuMaxY = mcuH * Vmax;
    int mcuMaxX = mcuW * Hmax;

    // mcuX and mcuY step by Hmax and Vmax, so dividing them gives the MCU column and row for
    // getMcu, while the undivided block coordinates go to the loaders together with x and srcW.
    for (int mcuY = 0; mcuY < mcuMaxY; mcuY += Vmax) {
      for (int mcuX = 0; mcuX < mcuMaxX; mcuX += Hmax) {
        short[][][] newMcu = img.getMcu(mcuX / Hmax, mcuY / Vmax);
        // Only logicalYCCK without invert uses loadYccBlocks; invert, or both flags false, uses
        // loadBlocks.
        if (logicalYCCK && !invert) {
          cb.loadYccBlocks(iSamples, mcuX, mcuY, Hmax, Vmax, x, srcW);
          int channelPos = 0;
          // encodeChannel returns the next free block index in newMcu, so the blocks follow each
          // other: all of component 0's Hi*Vi blocks, then component 1's, then component 2's.
          channelPos = CoefficientBuffer.encodeChannel(cb.channel0, Hmax, Vmax, newMcu, channelPos, css[0].Hi, css[0].Vi);
          channelPos = CoefficientBuffer.encodeChannel(cb.channel1, Hmax, Vmax, newMcu, channelPos, css[1].Hi, css[1].Vi);
          CoefficientBuffer.encodeChannel(cb.channel2, Hmax, Vmax, newMcu, channelPos, css[2].Hi, css[2].Vi);
        } else {
          cb.loadBlocks(iSamples, mcuX, mcuY, Hmax, Vmax, x, srcW);
          int channelPos = 0;
          channelPos = CoefficientBuffer.encodeChannel(cb.channel0, Hmax, Vmax, newMcu, channelPos, css[0].Hi, css[0].Vi);
          channelPos = CoefficientBuffer.encodeChannel(cb.channel1, Hmax, Vmax, newMcu, channelPos, css[1].Hi, css[1].Vi);
          CoefficientBuffer.encodeChannel(cb.channel2, Hmax, Vmax, newMcu, channelPos, css[2].Hi, css[2].Vi);
        }
        // Walks the blocks in the same order, with blockNo moving on by Hi*Vi per component; for
        // Hi*Vi of 4, 1 and 1 these are blocks 0 to 3, 4 and 5. Each block is transformed in place
        // with the table chosen by Tqi, so Tqi must be below qt.length.
        if (logicalYCCK || invert) {
          int blockNo = 0;
          for (int compNo = 0; compNo < 3; compNo++) {
            ComponentSpecification cs = css[compNo];
            for (int vc = cs.Hi * cs.Vi; --vc >= 0; ) {
              short[][] newBlock = newMcu[blockNo++];
              ForwardDct.fdctAndQuantization(newBlock, quantTables[css[compNo].Tqi], newBlock);
            }
          }
        }
      }
    }
    return img;
  }

  /**
   * Byte-plane variant: Hmax and Vmax come from the first three specifications only; logicalYCCK
   * selects loadBlocks followed by the DCT, and otherwise loadCmykBlocks fills the channels and
   * there is no DCT step.
   */
  public static DCTImage create(byte[][] bSamples, int w, int h, int x, int srcW, ComponentSpecification[] css, QuantizationTable[] qt, boolean logicalYCCK) {
    CoefficientBuffer cb = new CoefficientBuffer();
    float[][] quantTables = new float[qt.length][64];
    for (int i = 0; i < quantTables.length; i++) {
      CoefficientBuffer.scaleQuantTable(qt[i].getQnt(), quantTables[i]);
    }

    int Hmax = 1;
    int Vmax = 1;
    for (int cssNo = 0; cssNo < 3; cssNo++) {
      Hmax = Math.max(Hmax, css[cssNo].Hi);
      Vmax = Math.max(Vmax, css[cssNo].Vi);
    }
    cb.channel0 = new int[Vmax * 8][Hmax * 8];
    cb.channel1 = new int[Vmax * 8][Hmax * 8];
    cb.channel2 = new int[Vmax * 8][Hmax * 8];

    int width = 3;
    int a = Hmax * 8;
    int maxY = (h % (Vmax * 8) == 0) ? h : (h / (Vmax * 8) + 1) * (Vmax * 8);
    int maxX = (w % a == 0) ? w : (w / a + 1) * a;
    int mcuW = (maxX + Hmax * 8 - 1) / (Hmax * 8);
    int mcuH = (maxY + Vmax * 8 - 1) / (Vmax * 8);

    DCTImage img = new DCTImage(width, mcuW, mcuH, css, qt);
    if (logicalYCCK) {
      img.colorSpaceName = lookupStrings[2];
    } else {
      img.colorSpaceName = lookupStrings[3];
    }

    int mcuMaxY = mcuH * Vmax;
    int mcuMaxX = mcuW * Hmax;

    for (int mcuY = 0; mcuY < mcuMaxY; mcuY += Vmax) {
      for (int mcuX = 0; mcuX < mcuMaxX; mcuX += Hmax) {
        short[][][] newMcu = img.getMcu(mcuX / Hmax, mcuY / Vmax);
        if (logicalYCCK) {
          cb.loadBlocks(bSamples, mcuX, mcuY, Hmax, Vmax, x, srcW);
          int channelPos = 0;
          channelPos = CoefficientBuffer.encodeChannel(cb.channel0, Hmax, Vmax, newMcu, channelPos, css[0].Hi, css[0].Vi);
          channelPos = CoefficientBuffer.encodeChannel(cb.channel1, Hmax, Vmax, newMcu, channelPos, css[1].Hi, css[1].Vi);
          CoefficientBuffer.encodeChannel(cb.channel2, Hmax, Vmax, newMcu, channelPos, css[2].Hi, css[2].Vi);
          int blockNo = 0;
          for (int compNo = 0; compNo < 3; compNo++) {
            ComponentSpecification cs = css[compNo];
            for (int vc = cs.Hi * cs.Vi; --vc >= 0; ) {
              short[][] newBlock = newMcu[blockNo++];
              ForwardDct.fdctAndQuantization(newBlock, quantTables[css[compNo].Tqi], newBlock);
            }
          }
        } else {
          cb.loadCmykBlocks(bSamples, mcuX, mcuY, Hmax, Vmax, x, srcW);
          int channelPos = 0;
          channelPos = CoefficientBuffer.encodeChannel(cb.channel0, Hmax, Vmax, newMcu, channelPos, css[0].Hi, css[0].Vi);
          channelPos = CoefficientBuffer.encodeChannel(cb.channel1, Hmax, Vmax, newMcu, channelPos, css[1].Hi, css[1].Vi);
          CoefficientBuffer.encodeChannel(cb.channel2, Hmax, Vmax, newMcu, channelPos, css[2].Hi, css[2].Vi);
        }
      }
    }
    return img;
  }

  /**
   * Creates DCTImage from markers
   */

  public static DCTImage create(SOFMarker sof, DQTMarker dqt) {
    // The component count and MCU grid come from the SOF marker and the tables from the DQT marker
    // in index order.
    return new DCTImage(sof.getNf(), sof.getMCUsInRow(), sof.getMCUsInColumn(), sof.getCss(), readQuantTables(dqt));
  }

  /**
   * Creates DCTImage from markers
   */

  public static DCTImage create(SOFMarker sof, DQTMarker dqt, SOSMarker sos) {
    // Same as the two-marker form, with the SOS marker also passed to the DCTImage.
    return new DCTImage(sof.getNf(), sof.getMCUsInRow(), sof.getMCUsInColumn(), sof.getCss(), readQuantTables(dqt), sos);
  }

  /**
   * Creates DCTImage from markers
   */
  public static DCTImage create(SOFMarker sof, QuantizationTable[] qt, SOSMarker sos) {
    // Takes tables that are already built instead of reading them from a DQT marker.
    return new DCTImage(sof.getNf(), sof.getMCUsInRow(), sof.getMCUsInColumn(), sof.getCss(), qt, sos);
  }


  /**
   * Four-component encoder: iSamples is converted in place by rgbToCmyk before any block is
   * loaded, and every block is transformed and quantized.
   */
  static DCTImage encodeInts(int[] iSamples, int w, int h,
                             int x, int basicW, ComponentSpecification[] css, QuantizationTable[] qt, boolean inverse) {
    rgbToCmyk(iSamples, inverse);
    CoefficientBuffer cb = new CoefficientBuffer();
    float[][] quantTables = new float[qt.length][64];
    for (int i = 0; i < quantTables.length; i++) {
      CoefficientBuffer.scaleQuantTable(qt[i].getQnt(), quantTables[i]);
    }
    int Hmax = 1;
    int Vmax = 1;
    // Reads exactly four specifications, so css must have at least four entries.
    for (int cssNo = 0; cssNo < 4; cssNo++) {
      Hmax = Math.max(Hmax, css[cssNo].Hi);
      Vmax = Math.max(Vmax, css[cssNo].Vi);
    }
    cb.channel0 = new int[Vmax * 8][Hmax * 8];
    cb.channel1 = new int[Vmax * 8][Hmax * 8];
    cb.channel2 = new int[Vmax * 8][Hmax * 8];
    cb.channel3 = new int[Vmax * 8][Hmax * 8];

    int width = 4;
    int a = Hmax * 8;
    int maxY = (h % (Vmax * 8) == 0) ? h : (h / (Vmax * 8) + 1) * (Vmax * 8);
    int maxX = (w % a == 0) ? w : (w / a + 1) * a;
    int mcuW = (maxX + Hmax * 8 - 1) / (Hmax * 8);
    int mcuH = (maxY + Vmax * 8 - 1) / (Vmax * 8);
    DCTImage img = new DCTImage(width, mcuW, mcuH, css, qt);
    img.colorSpaceName = lookupStrings[1];

    int mcuMaxY = mcuH * Vmax;
    int mcuMaxX = mcuW * Hmax;

    for (int mcuY = 0; mcuY < mcuMaxY; mcuY += Vmax) {
      for (int mcuX = 0; mcuX < mcuMaxX; mcuX += Hmax) {
        short[][][] newMcu = img.getMcu(mcuX / Hmax, mcuY / Vmax);
        // loadCmykBlocks unpacks the converted ints into the four channel buffers for this MCU.
        cb.loadCmykBlocks(iSamples, mcuX, mcuY, Hmax, Vmax, x, basicW);
        int pos = 0;
        pos = CoefficientBuffer.encodeChannel(cb.channel0, Hmax, Vmax, newMcu, pos, css[0].Hi, css[0].Vi);
        pos = CoefficientBuffer.encodeChannel(cb.channel1, Hmax, Vmax, newMcu, pos, css[1].Hi, css[1].Vi);
        pos = CoefficientBuffer.encodeChannel(cb.channel2, Hmax, Vmax, newMcu, pos, css[2].Hi, css[2].Vi);
        CoefficientBuffer.encodeChannel(cb.channel3, Hmax, Vmax, newMcu, pos, css[3].Hi, css[3].Vi);
        int blockNo = 0;
        // Runs the DCT over all four components in the block order that the encodeChannel calls
        // built.
        for (int c = 0; c < 4; c++) {
          ComponentSpecification cs = css[c];
          for (int vc = cs.Hi * cs.Vi; --vc >= 0; ) {
            short[][] newBlock = newMcu[blockNo++];
            ForwardDct.fdctAndQuantization(newBlock, quantTables[css[c].Tqi], newBlock);
          }
        }
      }
    }
    return img;
  }


  /**
   * Rewrites each int in place as four bytes; masking each difference with 0xff keeps it inside
   * its own byte.
   */
  static void rgbToCmyk(int[] samples, boolean inverse) {
    if (inverse) {
      for (int i = 0; i < samples.length; i++) {
        int rgb = samples[i];
        int c = (rgb >> 24) & 0xff;
        int m = (rgb >> 16) & 0xff;
        int y = (rgb >> 8) & 0xff;
        int k = rgb & 0xff;
        // kk is the smallest of 255 minus each of c + k, m + k and y + k, each sum capped at 255;
        // kk goes in the low byte and is taken away from c, m and y.
        int kk = Math.min(255 - Math.min(255, c + k), Math.min(255 - Math.min(255, m + k), 255 - Math.min(255, y + k)));
        samples[i] = ((c - kk) & 0xff) << 24 | ((m - kk) & 0xff) << 16 | ((y - kk) & 0xff) << 8 | (kk & 0xff);
      }
      return;
    }
    for (int i = 0; i < samples.length; i++) {
      int argb = samples[i];
      int r = (argb >> 16) & 0xff;
      int g = (argb >> 8) & 0xff;
      int b = argb & 0xff;

      // k1 is the smallest of r, g and b; for r = 200, g = 100 and b = 50 it is 50, and the result
      // packs 150, 50, 0 and 50 as 0x96320032.
      int k1 = Math.min(r, Math.min(g, b));

      samples[i] = ((r - k1) & 0xff) << 24 | ((g - k1) & 0xff) << 16 | ((b - k1) & 0xff) << 8 | (k1 & 0xff);
    }
  }

  /**
   * Chooses the path from the colour model's colour-space type; any other type prints
   * lookupStrings[0] to standard error and returns null.
   */
  public static DCTImage createImage(BufferedImage src, int quality) {
    ColorModel cm = src.getColorModel();
    int w = src.getWidth();
    int h = src.getHeight();

    QuantizationTable[] qt = QTFactory.getTables(quality);

    int colorType = cm.getColorSpace().getType();
    if (colorType == ColorSpace.TYPE_RGB) {
      ComponentSpecification[] css = yccComponents();
      int[] raster = new int[w * h];
      // getRGB converts every pixel to packed default-sRGB ARGB, so the YCC path gets r, g and b
      // in the low three bytes.
      src.getRGB(0, 0, w, h, raster, 0, w);
      return create(raster, w, h, 0, w, css, qt, true, false);
    } else if (colorType == ColorSpace.TYPE_GRAY) {
      ComponentSpecification[] css = greyComponents();
      byte[] raster = new byte[w * h];
      // Reading data elements into a byte[] needs a raster whose transfer type is byte.
      src.getRaster().getDataElements(0, 0, w, h, raster);
      return encodeGreyBytes(raster, w, h, 0, w, css[0], qt[0]);
    } else if (colorType == ColorSpace.TYPE_3CLR) {
      // The cast needs an IndexColorModel; any other model with this colour-space type throws
      // ClassCastException.
      IndexColorModel icm = (IndexColorModel) cm;
      if (isGreyscalePalette(icm)) {
        ComponentSpecification[] css = greyComponents();
        byte[] raster = new byte[w * h];
        src.getRaster().getDataElements(0, 0, w, h, raster);
        return encodeGreyBytes(raster, w, h, 0, w, css[0], qt[0]);
      }

      ComponentSpecification[] css = yccComponents();
      int[] raster = new int[w * h];
      byte[] data = new byte[w * h];
      src.getRaster().getDataElements(0, 0, w, h, data);
      for (int i = 0; i < data.length; i++) {
        // Masking with 0xff turns the signed byte into a palette index from 0 to 255.
        int v = icm.getRGB(data[i] & 0xff);
        raster[i] = v;
      }
      return create(raster, w, h, 0, w, css, qt, true, false);
    } else if (colorType == ColorSpace.TYPE_CMYK) {
      ComponentSpecification[] css = cmykComponents();

      int[] raster = new int[w * h];
      // getRGB gives sRGB values, and encodeInts with inverse false turns them into four
      // components.
      src.getRGB(0, 0, w, h, raster, 0, w);
      return encodeInts(raster, w, h, 0, w, css, qt, false);
    } else if (colorType == ColorSpace.TYPE_Luv) {
      ComponentSpecification[] css = yccComponents();

      int[] pixels = new int[w * h];
      // The raw data elements are read into an int[], so the raster's transfer type must be int;
      // invert true selects loadBlocks and the DCT.
      src.getRaster().getDataElements(0, 0, w, h, pixels);
      return create(pixels, w, h, 0, w, css, qt, false, true);
    }
    Debug.print(lookupStrings[0], System.err);
    return null;
  }

  /**
   * Returns true only when every palette entry has equal red, green and blue; a palette of size
   * zero also returns true.
   */
  private static boolean isGreyscalePalette(IndexColorModel cm) {
    int n = cm.getMapSize();
    byte[] r = new byte[n];
    byte[] g = new byte[n];
    byte[] b = new byte[n];
    cm.getReds(r);
    cm.getGreens(g);
    cm.getBlues(b);
    for (int i = 0; i < n; i++) {
      if (r[i] != g[i] || g[i] != b[i]) {
        return false;
      }
    }
    return true;
  }

  /**
   * Encodes single-component byte samples.
   */
  static DCTImage encodeGreyBytes(byte[] bSamples, int w, int h,
                                  int x, int basicW, ComponentSpecification css, QuantizationTable qt) {
    // Only one scaled table is built, and it is indexed by css.Tqi, so Tqi must be 0.
    CoefficientBuffer cb = new CoefficientBuffer();
    float[][] quantTables = new float[1][64];
    for (int i = 0; i < quantTables.length; i++) {
      CoefficientBuffer.scaleQuantTable(qt.getQnt(), quantTables[i]);
    }

    // The MCU size comes from the single specification alone, with no starting value of 1.
    int Hmax = css.Hi;
    int Vmax = css.Vi;
    cb.channel0 = new int[css.Vi * 8][css.Hi * 8];

    int width = 1;
    int a = Hmax * 8;
    int maxY = (h % (Vmax * 8) == 0) ? h : (h / (Vmax * 8) + 1) * (Vmax * 8);
    int maxX = (w % a == 0) ? w : (w / a + 1) * a;
    int mcuW = (maxX + Hmax * 8 - 1) / (Hmax * 8);
    int mcuH = (maxY + Vmax * 8 - 1) / (Vmax * 8);

    DCTImage img = new DCTImage(width, mcuW, mcuH,
        new ComponentSpecification[]{css}, new QuantizationTable[]{qt});
    img.colorSpaceName = lookupStrings[4];

    int mcuMaxY = mcuH * Vmax;
    int mcuMaxX = mcuW * Hmax;

    for (int mcuY = 0; mcuY < mcuMaxY; mcuY += Vmax) {
      for (int mcuX = 0; mcuX < mcuMaxX; mcuX += Hmax) {
        short[][][] newMcu = img.getMcu(mcuX / Hmax, mcuY / Vmax);
        cb.loadGreyBlocks(bSamples, mcuX, mcuY, Hmax, Vmax, x, basicW);
        int pos = 0;
        // The returned position is not needed because only one component is laid out.
        CoefficientBuffer.encodeChannel(cb.channel0, Hmax, Vmax, newMcu, pos, css.Hi, css.Vi);
        int blockNo = 0;
        // Transforms the Hi*Vi blocks of the single component in place.
        for (int vc = css.Hi * css.Vi; --vc >= 0; ) {
          short[][] newBlock = newMcu[blockNo++];
          ForwardDct.fdctAndQuantization(newBlock, quantTables[css.Tqi], newBlock);
        }
      }
    }
    return img;
  }

  /**
   * Five strings: index 0 is printed when a colour space is not handled, and indexes 1 to 4 are
   * assigned to DCTImage.colorSpaceName by the encoders.
   */
  private static final String lookupStrings[];

  static {
    // Each entry is made by XOR-ing a character array with a five-character key that repeats by i
    // % 5, then interned; class initialisation completes this before any encoder reads the array.
    String s1[] = new String[5];

    char ch[] = "".toCharArray();
    for (int i = 0; i < ch.length; i++) {
      ch[i] ^= (i % 5 == 0 ? '0' : i % 5 == 1 ? '\4' : i % 5 == 2 ? '>' : i % 5 == 3 ? 'o' : '|');
    }
    s1[0] = new String(ch).intern();
    ch = "".toCharArray();
    for (int i = 0; i < ch.length; i++) {
      ch[i] ^= (i % 5 == 0 ? '0' : i % 5 == 1 ? '\4' : i % 5 == 2 ? '>' : i % 5 == 3 ? 'o' : '|');
    }
    s1[1] = new String(ch).intern();
    ch = "".toCharArray();
    for (int i = 0; i < ch.length; i++) {
      ch[i] ^= (i % 5 == 0 ? '0' : i % 5 == 1 ? '\4' : i % 5 == 2 ? '>' : i % 5 == 3 ? 'o' : '|');
    }
    s1[2] = new String(ch).intern();
    ch = "".toCharArray();
    for (int i = 0; i < ch.length; i++) {
      ch[i] ^= (i % 5 == 0 ? '0' : i % 5 == 1 ? '\4' : i % 5 == 2 ? '>' : i % 5 == 3 ? 'o' : '|');
    }
    s1[3] = new String(ch).intern();
    ch = "".toCharArray();
    for (int i = 0; i < ch.length; i++) {
      ch[i] ^= (i % 5 == 0 ? '0' : i % 5 == 1 ? '\4' : i % 5 == 2 ? '>' : i % 5 == 3 ? 'o' : '|');
    }
    s1[4] = new String(ch).intern();
    lookupStrings = s1;
  }
}
