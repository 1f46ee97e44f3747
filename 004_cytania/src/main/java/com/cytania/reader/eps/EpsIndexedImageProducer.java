/*
 * Decodes an indexed-colour EPS image stored as hex text. The text holds a 256-entry RGB palette
 * followed by pixel indices that are either packed or one byte wide. loadImage reads info.dataType
 * bytes from info.offset and counts the ones that are not line breaks or '%'. It then hex-decodes
 * the palette, three spare bytes and the pixel bytes through readHexInto, readHexByte and
 * readFilteredByte, which share cachedLine and cachedLinePos. The pixel bytes are unescaped with
 * 0xfd, and each row is mapped through the palette and sent to setPixels.
 */
package com.cytania.reader.eps;

import com.cytania.reader.ImageProducerAdapter;
import com.cytania.uio.RandomAccessRO;
import com.cytania.uio.UIOStreamBuilder;
import com.cytania.uio.io.BitInputStream;
import com.cytania.uio.io.IOutils;

import java.awt.event.ActionListener;
import java.awt.image.ColorModel;
import java.io.ByteArrayInputStream;
import java.io.IOException;

class EpsIndexedImageProducer extends ImageProducerAdapter {
  EPSImageReader info;

  /**
   * Filtered copy of the current text line, null until the first read; cachedLinePos is the next
   * unread index and is reset whenever a new line is loaded.
   */
  byte[] cachedLine;
  int cachedLinePos;

  public EpsIndexedImageProducer(EPSImageReader info, ActionListener actionListener) {
    this.info = info;
    setListener(actionListener);
  }

  public EpsIndexedImageProducer(EPSImageReader info, int channelToRead, ActionListener actionListener) {
    this.info = info;
    this.roi = info.roi;
    setListener(actionListener);
    setChannelToRead(channelToRead);
  }

  public int getWidth() {
    return info.width;
  }

  public int getHeight() {
    return info.height;
  }

  protected void loadImage() throws IOException {
    RandomAccessRO is = info.getInput();
    is.seek(info.offset);
    byte[] readBuff = new byte[info.dataType];
    is.readFully(readBuff);

    int dataType = info.dataType;

    // line breaks and comment signs do not count as data: 0x0a == \n 0x0d == \r 0x25 == %
    byte[] toBeFiltered = new byte[256];
    toBeFiltered[0x0a] = 1;
    toBeFiltered[0x0d] = 1;
    toBeFiltered[0x25] = 1;

    // Turns dataType into a count of data characters: 100 bytes holding 4 newlines and one '%'
    // leave 95.
    for (int i = 0; i < readBuff.length; i++) {
      char sign = (char) (readBuff[i] & 0xff);
      if (toBeFiltered[(int) sign] != 0) {
        dataType = dataType - toBeFiltered[(int) sign];
      }
    }

    if (!VKey.enabled) {
      ByteArrayInputStream bais = new ByteArrayInputStream(readBuff);
      RandomAccessRO hexReader = new UIOStreamBuilder(bais).create();
      byte[] paletteBytes = new byte[3 * 256];
      readHexInto(paletteBytes, hexReader);
      int[] palette = new int[256];
      for (int i = 0, k = 0; i < palette.length; i++, k += 3) {
        // Packs one palette triple into an opaque ARGB int: FF 80 00 becomes 0xFFFF8000.
        palette[i] = 0xff000000 | (((paletteBytes[k]) & 0xff) << 16)  | (((paletteBytes[k + 1]) & 0xff) << 8)
            | ((paletteBytes[k + 2]) & 0xff);
      }

      int[] rgb = new int[info.width];
      // Rounds a row's bits up to whole bytes: pixelSize 4 and width 5 give 20 bits, so (20+7)/8 =
      // 3 bytes.
      byte[] packedRow = new byte[(info.pixelSize * info.width + 7) / 8];
      // three bytes between palette and pixel data are skipped
      readHexInto(new byte[3], hexReader);
      // For example, a count of 2536 leaves (2536-768)/2 = 884 pixel bytes to decode.
      byte[] bytes = new byte[(dataType - 3 * 256) / 2];
      readHexInto(bytes, hexReader);

      ByteArrayInputStream bais1 = new ByteArrayInputStream(bytes);
      EscapedInputStream ebais = new EscapedInputStream(bais1, 0xfd);

      for (int i = 0; i < info.height; i++) {
        try {
          // A 2- or 4-bit row is read whole, then BitInputStream hands out pixelSize-bit indices;
          // any other size reads one byte per pixel.
          if (info.pixelSize == 2 || info.pixelSize == 4) {
            IOutils.readFully(ebais, packedRow);
            BitInputStream bitIn = new BitInputStream(new ByteArrayInputStream(packedRow));
            bitIn.setBitsToRead(info.pixelSize);
            for (int w = 0; w < rgb.length; w++) {
              int pix = bitIn.read();
              // The mask keeps the index in 0..255; a -1 from the stream would become 255.
              rgb[w] = palette[pix & 0xff];
            }
          } else {
            for (int w = 0; w < rgb.length; w++) {
              int pix = ebais.read();
              rgb[w] = palette[pix & 0xff];
            }
          }
          setPixels(0, i, info.width, 1, ColorModel.getRGBdefault(), rgb, 0, info.width);
        } catch (IOException ex) {
          // A read failure ends loading quietly; rows already sent with setPixels stay.
          return;
        }
      }
    }
  }

  /**
   * Fills bytes in order; a NullPointerException stops early and leaves the remaining entries
   * unchanged.
   */
  void readHexInto(byte[] bytes, RandomAccessRO hexReader) throws IOException {
    try {
      for (int i = 0; i < bytes.length; i++) {
        bytes[i] = (byte) readHexByte(hexReader);
      }
    } catch (NullPointerException ex) {
    }
  }

  int readHexByte(RandomAccessRO hexReader) throws IOException {
    char ch1 = (char) readFilteredByte(hexReader);
    char ch2 = (char) readFilteredByte(hexReader);

    // The first character is the high nibble: lookups 4 and 15 give (4<<4)+15 = 79.
    return (EPSImageReader.hexLookup[ch1] << 4) + EPSImageReader.hexLookup[ch2];
  }

  int readFilteredByte(RandomAccessRO hexReader) throws IOException {
    // A new line is read only when there is none yet or every byte of the cached one is used.
    if (cachedLine == null || cachedLinePos > cachedLine.length - 1) {
      byte[] bytes = hexReader.readByteLine();
      byte[] b = new byte[bytes.length];
      int off = 0;
      for (int i = 0; i < bytes.length; i++) {
        int c = bytes[i] & 0xff;
        // Drops CR, LF and '%', and drops spaces unless VKey.enabled is set.
        if (c != 0x0d && c != 0x0a && c != 0x25 && (c != 0x20 || VKey.enabled)) {
          b[off++] = (byte) c;
        }
      }
      byte[] dataIn = new byte[off];
  
      System.arraycopy(b, 0, dataIn, 0, off);
      cachedLinePos = 0;
      cachedLine = dataIn;
    }
    int ret = cachedLine[cachedLinePos++] & 0xff;
    return ret;
  }

}
