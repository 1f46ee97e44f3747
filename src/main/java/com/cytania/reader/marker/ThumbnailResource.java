/*
 * Holds a thumbnail resource made of a 28-byte header of big-endian fields followed by a payload,
 * both read once from a stream in the constructor. The getters decode header fields on demand from
 * the stored header array, while the payload is kept whole in data. Right after reading, the
 * constructor builds one ImageReader. Format 0 hands the payload to an ArrayReader using the
 * header's width and height, and any other format is parsed as a JPEG. The class presents itself
 * as a file holding a single image and no thumbnails.
 */
package com.cytania.reader.marker;

import com.cytania.reader.ArrayReader;
import com.cytania.reader.IOParameterBlock;
import com.cytania.reader.ImageFile;
import com.cytania.reader.ImageInfo;
import com.cytania.reader.ImageReader;
import com.cytania.reader.jpeg.JpegFile;
import com.cytania.reader.jpeg.JpegReader;
import com.cytania.uio.io.IOutils;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ThumbnailResource extends ImageFile {

  /**
   * The field offsets below cover six 4-byte fields at 0, 4, 8, 12, 16 and 20 and two 2-byte
   * fields at 24 and 26, which adds up to these 28 bytes.
   */
  protected static final int HEADER_LENGTH = 28;

  protected static final int FORMAT_0 = 0;
  protected static final int FORMAT_1 = FORMAT_0 + 1;
  protected static final int FORMAT_2 = FORMAT_0 + 2;
  protected static final int FORMAT_3 = FORMAT_0 + 3;

  protected static final int WIDTH_0 = FORMAT_0 + 4;
  protected static final int WIDTH_1 = WIDTH_0 + 1;
  protected static final int WIDTH_2 = WIDTH_0 + 2;
  protected static final int WIDTH_3 = WIDTH_0 + 3;

  protected static final int HEIGHT_0 = WIDTH_0 + 4;
  protected static final int HEIGHT_1 = HEIGHT_0 + 1;
  protected static final int HEIGHT_2 = HEIGHT_0 + 2;
  protected static final int HEIGHT_3 = HEIGHT_0 + 3;

  protected static final int WIDTHBYTES_0 = HEIGHT_0 + 4;
  protected static final int WIDTHBYTES_1 = WIDTHBYTES_0 + 1;
  protected static final int WIDTHBYTES_2 = WIDTHBYTES_0 + 2;
  protected static final int WIDTHBYTES_3 = WIDTHBYTES_0 + 3;

  protected static final int SIZE_0 = WIDTHBYTES_0 + 4;
  protected static final int SIZE_1 = SIZE_0 + 1;
  protected static final int SIZE_2 = SIZE_0 + 2;
  protected static final int SIZE_3 = SIZE_0 + 3;

  protected static final int COMPR_SIZE_0 = SIZE_0 + 4;
  protected static final int COMPR_SIZE_1 = COMPR_SIZE_0 + 1;
  protected static final int COMPR_SIZE_2 = COMPR_SIZE_0 + 2;
  protected static final int COMPR_SIZE_3 = COMPR_SIZE_0 + 3;

  protected static final int BITSPIXEL_0 = COMPR_SIZE_0 + 4;
  protected static final int BITSPIXEL_1 = BITSPIXEL_0 + 1;

  protected static final int PLANES_0 = BITSPIXEL_0 + 2;
  protected static final int PLANES_1 = PLANES_0 + 1;

  protected static final int DATA_0 = PLANES_0 + 1;

  protected byte[] header = new byte[HEADER_LENGTH];
  protected byte[] data;
  public ImageReader imageReader;

  public ThumbnailResource(InputStream in, int length) throws IOException {
    super();
    // A length below 28 cannot hold the header, so it is refused before anything is read.
    if (length < HEADER_LENGTH) {
      throw new IOException("Invalid thumbnail resource length: " + length);
    }
    int i = 0;
    while(i < HEADER_LENGTH) {
      header[i] = (byte) (in.read() & 0xFF);
      i++;
    }
    // The payload is the declared length minus the header. The copy buffer is capped at 8192
    // bytes, so a length of 20028 leaves 20000 bytes, copied in chunks of at most 8192. A length
    // of exactly 28 skips the loop and gives an empty data array.
    int remaining = length - HEADER_LENGTH;
    byte[] buffer = new byte[Math.min(remaining, 8192)];
    ByteArrayOutputStream bout = new ByteArrayOutputStream(buffer.length);
    // read may return fewer bytes than requested, so the loop runs until exactly remaining bytes
    // are taken; a negative count means the stream ended early.
    while(remaining > 0) {
      int n = in.read(buffer, 0, Math.min(buffer.length, remaining));
      if (n < 0) {
        throw new EOFException();
      }
      bout.write(buffer, 0, n);
      remaining -= n;
    }
    data = bout.toByteArray();
    // The reader depends on both header and data, so it has to be built after both are filled.
    imageReader = createImageReader();
  }

  public int getDataFormat() {
    return readUInt32(header, FORMAT_0);
  }

  public int getThumbnailWidth() {
    return readUInt32(header, WIDTH_0);
  }

  public int getThumbnailHeight() {
    return readUInt32(header, HEIGHT_0);
  }

  public int getThumbnailSize() {
    return readUInt32(header, SIZE_0);
  }

  public int getCompressedThumbnailSize() {
    return readUInt32(header, COMPR_SIZE_0);
  }

  public int getThumbnailBpp() {
    return readUInt16(header, BITSPIXEL_0);
  }

  public int getThumbnailPlanes() {
    return readUInt16(header, PLANES_0);
  }

  public int getThumbnailWidthBytes() {
    return readUInt32(header, WIDTHBYTES_0);
  }

  public byte[] getData() {
    return data;
  }

  public int getDataLength() {
    return data.length;
  }

  /**
   * Masks the byte so the result is 0..255 rather than signed.
   */
  protected static int readByte(byte[] in, int pos) {
    return (int) (in[pos] & 0xFF);
  }

  /**
   * Big-endian: bytes 01 00 give 256, and the result stays within 0..65535.
   */
  private static int readUInt16(byte[] in, int pos) {
    int ch1 = in[pos] & 255;
    int ch2 = in[pos + 1] & 255;
    int res = ((ch1 << 8) + (ch2 << 0));
    return res;
  }

  /**
   * Big-endian: bytes 00 00 01 40 give 320. A first byte of 0x80 or more makes the signed int
   * result negative.
   */
  private static int readUInt32(byte[] in, int pos) {
    int ch1 = in[pos + 0] & 255;
    int ch2 = in[pos + 1] & 255;
    int ch3 = in[pos + 2] & 255;
    int ch4 = in[pos + 3] & 255;
    int res = ((ch1 << 24) + (ch2 << 16) + (ch3 << 8) + (ch4 << 0));
    return res;
  }

  /**
   * Writes only the payload, not the header, to a new file; the stream is closed even if the write
   * throws.
   */
  public void saveThumbnail(String name) throws IOException {
    FileOutputStream out = new FileOutputStream(name);
    try {
      out.write(data);
    } finally {
      IOutils.closeStream(out);
    }
  }

  /**
   * Writes only the payload bytes and leaves the caller's stream open.
   */
  public void saveThumbnail(OutputStream out) throws IOException {
    out.write(data);
  }

  public String getType() {
    return typeName;
  }

  public int getImageCount() {
    return 1;
  }

  public int getThumbnailCount() {
    return 0;
  }

  /**
   * num is ignored, so every index returns the info of the one reader built in the constructor.
   */
  public ImageInfo getImageInfo(int num) {
    return imageReader.imageInfo;
  }

  public ImageReader getImageReader(int num) {
    return imageReader;
  }

  public ImageReader getThumbnailReader(int num) throws IOException {
    return null;
  }

  private ImageReader createImageReader() throws IOException {
    int dataFormat = getDataFormat();
    // Format 0 gives the payload directly to an ArrayReader sized from the header's width and
    // height.
    if (dataFormat == 0) {
      int width = getThumbnailWidth();
      int height = getThumbnailHeight();
      ImageReader reader = new ArrayReader(width, height, data, false, 3);
      return reader;
    }
    byte[] copy = new byte[data.length];
    System.arraycopy(data, 0, copy, 0, data.length);
    // Any other format value is parsed as JPEG: data becomes the source of a JpegFile, whose first
    // image reader is returned cast to JpegReader.
    IOParameterBlock pb = new IOParameterBlock().setSource(data);
    JpegFile jfile = new JpegFile(pb);
    JpegReader reader = (JpegReader) jfile.getImageReader(0);
    return reader;
  }

  /**
   * Computed once at class load and returned by getType.
   */
  private static String typeName = decode("");

  // stored strings are XOR-masked with a repeating five-value cycle
  private static String decode(String s) {
    char[] chars = s.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 5) {
        case 0:
          mask = 38;
          break;
        case 1:
          mask = 6;
          break;
        case 2:
          mask = 61;
          break;
        case 3:
          mask = 17;
          break;
        default:
          mask = 117;
          break;
      }
      chars[i] = (char) (chars[i] ^ mask);
    }
    // Interned, so equal results share one instance.
    return new String(chars).intern();
  }
}
