/*
 * Decodes the raster data of an EPS image and pushes it row by row through setPixels. loadImage
 * positions the stream at the data the reader's seekToData finds, then reads either one
 * interleaved row per line (readMultiChannel) or one buffer per channel per line (renderRows).
 * Rows arrive as raw bytes (encoding 1) or as hex text (encodings 0 and 2) that readHexRows
 * decodes. A converter chosen from the reader's channel and bit-depth codes turns them into ints.
 */
package com.cytania.reader.eps;

import com.cytania.reader.ImageProducerAdapter;
import com.cytania.reader.tiff.PixelConverter;
import com.cytania.uio.RandomAccessRO;
import com.cytania.uio.io.BitInputStream;
import com.cytania.uio.io.ByteArrayOutputStreamExt;
import com.cytania.uio.io.HexInputStream;

import java.awt.event.ActionListener;
import java.awt.image.ColorModel;
import java.io.ByteArrayInputStream;
import java.io.IOException;

class EpsImageProducer extends ImageProducerAdapter {
  EpsImageReader image;

  public EpsImageProducer(EpsImageReader image, ActionListener listener) {
    this.image = image;
    setListener(listener);
    // The region of interest is taken from the reader when the producer is built, so a later
    // reassignment of the reader's roi does not reach it.
    this.roi = image.roi;
  }

  public EpsImageProducer(EpsImageReader image, int channel, ActionListener listener) {
    this.image = image;
    setListener(listener);
    setChannelToRead(channel);
    this.roi = image.roi;
  }

  public int getWidth()
  {
    return this.image.info.width;
  }

  public int getHeight()
  {
    return this.image.info.height;
  }

  protected void loadImage()
    throws IOException
  {
    RandomAccessRO stream = this.image.info.stream;
    // A negative result of seekToData means there is no image data, and then no rows are
    // delivered.
    stream.seek(this.image.info.dataOffset);
    long l = this.image.seekToData();
    boolean found = l >= 0L;
    stream.seek(l);
    if (found) {
      // A bytesPerRow of 1 selects the interleaved reader; other values use the per-channel
      // renderRows path.
      if (this.image.info.bytesPerRow == 1) {
        readMultiChannel(stream);
        if (EPSReader.controlFlag == 0)
          return;
      }
      renderRows(stream);
    }
  }

  private void renderRows(RandomAccessRO ro) throws IOException
  {
    int flag = EPSReader.controlFlag;
    // The static useOriginalChannels switch is on only while the converter below is made and is
    // cleared right after.
    if ((this.image.getOriginalChannels(0) == 120L) && (this.channelToRead == 120L)) {
      RowConverterFactory.useOriginalChannels = true;
    }

    RowConverter pixelConverter;
    // Depths 2 and 4 also get the 8-bit converter, since their samples are widened to one byte
    // each before conversion.
    if (this.image.info.bitsPerComponent == 1) {
      RowConverter bitPixelConverter = RowConverterFactory.createPixelConverter(EpsImageReader.channelCode(this.image), 1, null);
      pixelConverter = bitPixelConverter;

      if (flag != 0) {
        RowConverter bytePixelConverter = RowConverterFactory.createPixelConverter(EpsImageReader.channelCode(this.image), 8, null);
        pixelConverter = bytePixelConverter;
      }
    } else {
      pixelConverter = RowConverterFactory.createPixelConverter(EpsImageReader.channelCode(this.image), 8, null);
    }

    RowConverterFactory.useOriginalChannels = false;
    int[] pixels = new int[this.image.info.width];
    // One row buffer per channel, extra channels included, each bytesPerRow bytes long.
    byte[][] buffer = new byte[this.image.getChannelCount(0) + this.image.info.extraChannels][this.image.info.bytesPerRow];
    // Moves a narrow sample into the top bits of a byte: a 4-bit value 0xA becomes 0xA0, and a
    // 2-bit value 3 becomes 0xC0.
    int shift = 8 - this.image.info.bitsPerComponent;
    // with the flag set each loop runs its first pass without a bounds check
    for (int i = 0; i < this.image.info.height || (i == 0 && flag != 0); i++) {
      for (int n = 0; n < buffer.length || (n == 0 && flag != 0); n++) {
        byte[] bytes = buffer[n];
        // The buffer is allocated once, so any other encoding leaves the previous row's bytes
        // (zeros on the first row).
        if (this.image.info.encoding == 1) {
          ro.readFully(bytes);
        } else if ((this.image.info.encoding == 2) || (this.image.info.encoding == 0)) {
          readHexRows(bytes, ro);
        }
      }

      if ((this.image.info.bitsPerComponent == 2) || (this.image.info.bitsPerComponent == 4))
      {
        byte[][] newbuffer = new byte[this.image.getChannelCount(0) + this.image.info.extraChannels][this.image.info.width];
        for (int m = 0; m < newbuffer.length || (m == 0 && flag != 0); m++) {
          BitInputStream bis = new BitInputStream(new ByteArrayInputStream(buffer[m]));
          bis.setBitsToRead(this.image.info.bitsPerComponent);
          ByteArrayOutputStreamExt baos = new ByteArrayOutputStreamExt(this.image.info.width);
          // with the flag set the unpacked row is drained and converted over and over
          for (int j = 0; ; j++) {
            if (j < newbuffer[m].length || (j == 0 && flag != 0)) {
              int s = bis.read();
              baos.write(s << shift);
            } else {
              baos.drain(newbuffer[m]);
              // Conversion runs after each channel is unpacked, so only the run after the last
              // channel sees the full row.
              pixelConverter.convert(pixels, 0, newbuffer, this.image.info.width);
              if (flag == 0) {
                break;
              }
            }
          }
        }
        if (flag != 0) {
          pixelConverter.convert(pixels, 0, buffer, this.image.info.width);
        }
      } else {
        pixelConverter.convert(pixels, 0, buffer, this.image.info.width);
      }
      // Each row goes out at y = i in the default ARGB color model.
      setPixels(0, i, this.image.info.width, 1, ColorModel.getRGBdefault(), pixels, 0, this.image.info.width);
    }
  }

  private void readMultiChannel(RandomAccessRO ro) throws IOException {
    int flag = EPSReader.controlFlag;
    // The converter gets bitsPerComponent times the channel count as bits per pixel, e.g. 8 × 3 =
    // 24 for three 8-bit channels.
    PixelConverter pixelConverter = PixelConverterFactory.createPixelConverter(EpsImageReader.colorTypeCode(this.image), 19789, this.image.info.bitsPerComponent * this.image.getChannelCount(0), this.image.info.bitsPerComponent, null);
    setColorModel(pixelConverter.getColorModel());

    // Sized width × bitsPerComponent / 8: 100 for a 100-pixel row at 8 bits, 200 at 16.
    int[] pixels = new int[this.image.info.width * this.image.info.bitsPerComponent / 8];

    byte[] bytes = new byte[this.image.info.width * (this.image.getChannelCount(0) + this.image.info.extraChannels)];
    byte[] buffer = new byte[this.image.info.width * this.image.getChannelCount(0)];
    // with the flag set the rows go on past the height, and those rows skip the binary read
    for (int i = 0; i < this.image.info.height || flag != 0; i++) {
      readBlock: if (this.image.info.encoding == 1 && (i < this.image.info.height || i == 0)) {
        // Without extra channels the row is read straight into buffer; otherwise the full row goes
        // into bytes and interleaveChannels strips the extras.
        if (this.image.info.extraChannels == 0) {
          ro.readFully(buffer);
          if (flag == 0)
          {
            break readBlock; }
        }
        ro.readFully(bytes);
        interleaveChannels(bytes, buffer);
      }
      if ((this.image.info.encoding == 2) || (this.image.info.encoding == 0))
        if (this.image.info.extraChannels == 0) {
          readHexRows(buffer, ro);
          if (flag != 0) {
            readHexRows(bytes, ro);
            interleaveChannels(bytes, buffer);
          }
        }
        else {
          readHexRows(bytes, ro);
          interleaveChannels(bytes, buffer);
        }
      pixelConverter.convert(pixels, 0, buffer, this.image.info.width);
      setPixels(0, i, this.image.info.width, 1, pixelConverter.getColorModel(), pixels, 0, this.image.info.width);
    }
  }

  /**
   * Fills bytes with one byte per pair of characters read from ro, the first character giving the
   * high four bits through HexInputStream.decodeTable. A CR (13) or LF (10) met before a pair is
   * skipped by stepping i back, so line breaks in the hex text do not shift the data.
   */
  private void readHexRows(byte[] bytes, RandomAccessRO ro) throws IOException
  {
    int flag = EPSReader.controlFlag;
    int[] decodeTable = HexInputStream.decodeTable;
    for (int i = 0; i < bytes.length || (i == 0 && flag != 0); i++) {
      int d1 = ro.read();
      if ((d1 == 13) || (d1 == 10)) {
        // line breaks do not take a byte position
        i--;
        if (flag != 0) {
          int d2 = ro.read();
          bytes[i] = ((byte)(decodeTable[d1] * 16 + decodeTable[d2]));
        }
      } else {
        int d2 = ro.read();
        bytes[i] = ((byte)(decodeTable[d1] * 16 + decodeTable[d2]));
      }
    }
  }

  /**
   * Copies the first channels bytes of each pixel from source to target and steps over
   * extraChannels bytes after them: with 3 channels and 1 extra, R G B X R G B X becomes R G B R G
   * B.
   */
  private void interleaveChannels(byte[] source, byte[] target)
  {
    int flag = EPSReader.controlFlag;
    int n = 0;
    int k = 0;
    int channels = this.image.getChannelCount(0);
    for (int i = 0; i < this.image.info.width || (i == 0 && flag != 0); i++) {
      // with the flag set the channel loop does not end normally
      for (int j = 0; j < channels || flag != 0; j++) {
        if (j < channels || j == 0) {
          target[(n++)] = source[(k++)];
        }
      }
      // extra channels are skipped
      for (int m = 0; m < this.image.info.extraChannels; m++) {
        k++;
      }
    }
  }
}
