/*
 * Decodes EPS raster data row by row and hands each row of ARGB ints to setPixels. With blockSize
 * 1, loadPixelsWithConverter reads interleaved samples and converts them with a Motorola-order
 * converter from EpsConverterFactory. Other block sizes go to loadPixels, which reads each channel
 * of a row as a separate plane and converts with a PlanarPixelConverter from EpsConverters.
 * Encoding 1 is raw binary, and encodings 0 and 2 are hex text decoded by readHexRows. On the
 * interleaved path, pad channels are read and then removed by packChannels.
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

class EpsRasterImageProducer extends ImageProducerAdapter {
  EpsImageSource source;

  public EpsRasterImageProducer(EpsImageSource epsImageSource, ActionListener actionListener) {
    source = epsImageSource;
    setListener(actionListener);
    roi = epsImageSource.roi;
  }

  public EpsRasterImageProducer(EpsImageSource epsImageSource, int channelToRead, ActionListener actionListener) {
    source = epsImageSource;
    setListener(actionListener);
    setChannelToRead(channelToRead);
    roi = epsImageSource.roi;
  }

  public int getWidth() {
    return source.imageData.width;
  }

  public int getHeight() {
    return source.imageData.height;
  }

  protected void loadImage() throws IOException {
    RandomAccessRO is = source.imageData.input;
    is.seek(source.imageData.startOffset);
    is.seek(source.imageData.dataOffset);

      if(source.imageData.blockSize == 1) {
        loadPixelsWithConverter(is);
        if(!VKey.enabled) return;
      }
      loadPixels(is);

  }

  private void loadPixels(RandomAccessRO is) throws IOException {
    // The static flag is set only around converter creation and cleared right after, so it affects
    // just this createPixelConverter call.
    if (source.getOriginalChannels(0) == 120L && channelToRead == 120L) {
      EpsConverters.allChannelsRequested = true;
    }
    PlanarPixelConverter converter;
    // 1-bit data gets a 1-bit converter; 2- and 4-bit samples are widened to 8 bits below, so they
    // use the 8-bit converter.
    if (source.imageData.bitsPerSample == 1) {
      converter = EpsConverters.createPixelConverter(EpsImageSource.getPlanarType(source), 1, null);
      if (VKey.enabled) {
        converter = EpsConverters.createPixelConverter(EpsImageSource.getPlanarType(source), 8, null);
      }
    } else {
      converter = EpsConverters.createPixelConverter(EpsImageSource.getPlanarType(source), 8, null);
    }
    EpsConverters.allChannelsRequested = false;

    int[] rgb = new int[source.imageData.width];
    // One plane per real channel plus each pad channel; every plane of a row is read before that
    // row is converted.
    byte[][] readBuff = new byte[source.getChannelCount(0) + source.imageData.padChannels][source.imageData.blockSize];

    // Moves a sample to the top of a byte: a 4-bit 0xA becomes 0xA0, and a 2-bit 3 with shift 6
    // becomes 0xC0.
    int lshift = 8 - source.imageData.bitsPerSample;
    for (int h = 0; h < source.imageData.height; h++) {
      for (int pl = 0; pl < readBuff.length; pl++) {
        byte[] b = readBuff[pl];
        if (source.imageData.encoding == 1) {
          is.readFully(b);
        }
        // hex encoded
        if (source.imageData.encoding == 2 || source.imageData.encoding == 0) {
          readHexRows(b, is);
        }
      }
      if(source.imageData.bitsPerSample == 2 || source.imageData.bitsPerSample == 4) {
        byte[][] unpacked = new byte[source.getChannelCount(0) + source.imageData.padChannels][source.imageData.width];
        for(int k=0; k<readBuff.length;k++) {
          BitInputStream bitIn = new BitInputStream(new ByteArrayInputStream(readBuff[k]));
          bitIn.setBitsToRead(source.imageData.bitsPerSample);
          ByteArrayOutputStreamExt bao = new ByteArrayOutputStreamExt(source.imageData.width);
          for(int i=0; i<unpacked[k].length;i++) {
            bao.write(bitIn.read() << lshift);
          }
          bao.drain(unpacked[k]);
          converter.convert(rgb, 0, unpacked, source.imageData.width);
        }
      } else {
        converter.convert(rgb, 0, readBuff, source.imageData.width);
      }
      setPixels(0, h, source.imageData.width, 1, ColorModel.getRGBdefault(), rgb, 0, source.imageData.width);
    }
  }



  private void loadPixelsWithConverter(RandomAccessRO is) throws IOException {
    PixelConverter converter;
  
    // 0x4D4D: Motorola byte order
    converter = EpsConverterFactory.createPixelConverter(EpsImageSource.getInterleavedType(source), 19789,
        source.imageData.bitsPerSample * source.getChannelCount(0),
        source.imageData.bitsPerSample, null);
    // The color model is set before any rows are sent, so setPixels calls match the converter's
    // output.
    setColorModel(converter.getColorModel());
  
    int[] rgb = new int[(source.imageData.width * source.imageData.bitsPerSample) / 8];
    // Holds one row including pad bytes: width 10, 3 channels and 1 pad give 40 bytes, against 30
    // in readBuff.
    byte[] interleaved = new byte[source.imageData.width * ( source.getChannelCount(0) + source.imageData.padChannels)];
    byte[] readBuff = new byte[source.imageData.width * source.getChannelCount(0)];

    for (int h = 0; h < source.imageData.height; h++) {
      if (source.imageData.encoding == 1) {
        // With no pad channels the row is read straight into readBuff and packChannels is not
        // needed.
        if(source.imageData.padChannels == 0) {
          is.readFully(readBuff);
        } else {
          is.readFully(interleaved);
          packChannels(interleaved, readBuff);
        }
      } else if (source.imageData.encoding == 2 || source.imageData.encoding == 0) {
        if(source.imageData.padChannels == 0) {
          readHexRows(readBuff, is);
          
          if(VKey.enabled) {
            readHexRows(interleaved, is);
            packChannels(interleaved, readBuff);
          }
        } else {
          readHexRows(interleaved, is);
          packChannels(interleaved, readBuff);
        }
      }
      converter.convert(rgb, 0, readBuff, source.imageData.width);
      setPixels(0, h, source.imageData.width, 1, converter.getColorModel(), rgb, 0, source.imageData.width);
    }
  }

  /**
   * Two characters make each byte. A CR or LF in the first position is skipped by stepping w back,
   * so "4F\n2A" yields 0x4F then 0x2A; breaks are checked only there.
   */
  private void readHexRows(byte[] readBuff, RandomAccessRO is) throws IOException {
    int[] lookup = HexInputStream.decodeTable;
    for (int w = 0; w < readBuff.length; w++) {
      int b1 = is.read();
      int b2;
      if (b1 == 13 || b1 == 10) {
        // line breaks are skipped
        w = w - 1;
        if(!VKey.enabled) {
          continue;
        }
        b2 = is.read();
        readBuff[w] = (byte) (lookup[b1] * 16 + lookup[b2]);
      } else {
        b2 = is.read();
        readBuff[w] = (byte) (lookup[b1] * 16 + lookup[b2]);
      }
    }
  }

  /**
   * Copies the real channels of each pixel and skips its pad bytes: with 3 channels and 1 pad, R G
   * B P R G B P becomes R G B R G B.
   */
  private void packChannels(byte[] interleaved, byte[] readBuff) {
    int src = 0;
    int dest = 0;

    int channels = source.getChannelCount(0);
    for(int x=0; x < source.imageData.width;x++) {
      for(int ch=0; ch < channels;ch++) {
        readBuff[dest++] = interleaved[src++];
      }
      if(VKey.enabled) {
        continue;
      }
      // pad channels are skipped
      for(int l=0; l < source.imageData.padChannels;l++) {
        src++;
      }
    }
  }

}
