/*
 * Decodes PNG image data through ImageDecoder2 by supplying the source blob, the input filter and
 * the options the base class uses. The data comes from one chunk of the reader's chunk collection
 * and is inflated. Non-interlaced data then passes through PngType0FilterInputStream, using the
 * base class's pixelSize and scanline. When the reader reports interlace method 1, the constructor
 * creates a PngInterlaceDecoder, and loadTile skips base tile loading: it reads seven passes from
 * one inflated stream and then calls extractRoi on the result.
 */
package com.cytania.reader.png;

import com.cytania.java.geom.IRectangle;
import com.cytania.reader.pro.decoder.DecoderOptions;
import com.cytania.reader.pro.decoder.DecoderTile;
import com.cytania.reader.pro.decoder.ImageDecoder2;
import com.cytania.uio.blob.Blob;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.InflaterInputStream;

public class PngDecoder extends ImageDecoder2 {

  /**
   * Set once in the constructor; it chooses between the base path and the pass-based path in
   * createFilter and loadTile.
   */
  boolean interlaced;
  /**
   * Created only when interlaced is true and otherwise left null; only the interlaced branch of
   * loadTile reaches it.
   */
  PngInterlaceDecoder interlacedDecoder;

  private static final String CHUNK_TYPE = decode("");

  /**
   * Decodes an XOR-encoded string constant.
   */
  private static String decode(String s) {
    char[] chars = s.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 124;
          break;
        case 1:
          key = 74;
          break;
        case 2:
          key = 90;
          break;
        case 3:
          key = 73;
          break;
        default:
          key = 64;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

  public PngDecoder(PngReader reader, int colorModel, int colorSpace, int bitsPerSample, int scanline) throws IOException {
    super(reader, colorModel, colorSpace, bitsPerSample, scanline);

    // Interlace method 1 is the PNG Adam7 scheme; any other value, including 0, is handled as
    // non-interlaced.
    this.interlaced = reader.chunks.getInterlaceMethod() == 1;
    if (interlaced) {
      // The final argument 7 matches the seven passes run in decodeInterlacedPasses.
      interlacedDecoder = new PngInterlaceDecoder(this.bitsPerSample, imageWidth, imageHeight, colorInfo.samplesPerPixel, this.scanline, 7);
    }
  }

  @Override
  protected InputStream createFilter(Blob src, int bitsPerPixel) throws IOException {
    if (!interlaced) {
      return new PngType0FilterInputStream(new InflaterInputStream(src.getInputStream()), pixelSize, scanline);
    }
    // For interlaced images the stream is only inflated; decodeChannelRows reads it pass by pass.
    return new InflaterInputStream(src.getInputStream());
  }

  @Override
  protected Blob getStripBlob(int index) {
    // The index is ignored: each call wraps the chunk looked up by CHUNK_TYPE in a new ChunkBlob.
    return new ChunkBlob(((PngReader) reader).chunks.get(CHUNK_TYPE));
  }

  @Override
  protected Blob getTileBlob(int index) {
    return null;
  }

  @Override
  protected DecoderOptions createOptions() {
    return new DecoderOptions.PngDecoderOptions((PngReader) reader);
  }

  @Override
  protected DecoderTile loadTile(int xTile, int yTile, int width, int height) throws IOException {
    if (!interlaced) {
      return super.loadTile(xTile, yTile, width, height);
    }

    // Each interlaced tile load opens a new inflated stream over strip 0 and decodes every pass
    // from it.
    byte[][] data = decodeInterlacedPasses(createFilter(getStripBlob(0), height));
    extractRoi(data);

    return new DecoderTile(new IRectangle(xTile, yTile, width, height), data);
  }

  /**
   * Decodes all 7 passes and returns the result of the last one.
   */
  private byte[][] decodeInterlacedPasses(InputStream input) throws IOException {
    byte[][] data = null;
    // k starts at 0 and rises with i, so passes 0 through 6 run in order; the order matters
    // because all passes read one shared stream.
    for (int i = 0, k = 0; i < 7; i++) {
      data = decodePass(input, k++);
    }

    return data;
  }

  private byte[][] decodePass(InputStream dataIn, int pass) throws IOException {
    // Only reached on the interlaced path, where interlacedDecoder is non-null.
    return interlacedDecoder.decodeChannelRows(dataIn, pass);
  }
}
