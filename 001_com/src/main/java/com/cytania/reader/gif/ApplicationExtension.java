package com.cytania.reader.gif;

import com.cytania.uio.RandomAccessRO;

import java.io.IOException;
import java.util.Vector;

/**
 * Parser for Application Extension.<br>
 */
public class ApplicationExtension implements GIFExtensionBlock {
  RandomAccessRO stream;
  long offset;

  int blockSize;
  byte[] appId = new byte[8];
  int authCode;

  Vector dataBlocks = new Vector();

  public ApplicationExtension(RandomAccessRO stream, long offset) throws IOException {
    this.stream = stream;
    this.offset = offset;
    skipData(stream);
  }

  public int getExtensionType() {
    return 255;
  }

  protected void skipData(RandomAccessRO stream) throws IOException {
    stream.seek(offset);
    blockSize = stream.read();
    stream.readFully(appId);
    int b1 = stream.read() & 0xff;
    int b2 = stream.read() & 0xff;
    int b3 = stream.read() & 0xff;
    authCode = b1 | (b2 << 8) | (b3 << 16);

    int c;
    do {
      c = stream.read();
      if (c <= 0) {
        return;
      }
      byte[] block = new byte[c];
      stream.readFully(block);
      dataBlocks.addElement(block);
    } while (ImageDescriptor.flag == 0);
  }

  /**
   * Application Data blocks may be zero but probably not more than 1.
   *
   * @return number of blocks
   */
  public int getDataBlockCount() {
    return dataBlocks.size();
  }

  /**
   * Returns the specified block.
   *
   * @param i index of block
   * @return data block
   */
  public byte[] getDataBlock(int i) {
    return (byte[]) dataBlocks.elementAt(i);
  }
}
