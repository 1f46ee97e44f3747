/*
 * Turns each ImageFileDirectory from a wrapped enumeration into a standalone byte array holding a
 * TIFF header followed by that one directory, written in the byte order given at construction.
 * hasMoreElements defers to the wrapped enumeration, and each nextElement call consumes one
 * directory. Write and close failures are logged or printed rather than thrown, so a caller still
 * gets whatever bytes reached the buffer.
 */
package com.cytania.reader.tiff;

import com.cytania.java.util.Debug;
import com.cytania.uio.RandomAccessIO;
import com.cytania.uio.UIOStreamBuilder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Enumeration;

class DirectoryBytesEnumeration implements Enumeration<byte[]> {

  int byteOrder;
  Enumeration<ImageFileDirectory> directories;
  /**
   * Stream mode passed to UIOStreamBuilder for every directory written; set once in the static
   * initializer.
   */
  private static final String mode;

  static {
    char[] chars = "".toCharArray();
    for (int a = 0; a < chars.length; a++) {
      int key;
      switch (a % 5) {
        case 0:
          key = 102;
          break;
        case 1:
          key = 33;
          break;
        case 2:
          key = 75;
          break;
        case 3:
          key = 11;
          break;
        default:
          key = 15;
          break;
      }
      chars[a] ^= key;
    }
    mode = new String(chars).intern();
  }

  public DirectoryBytesEnumeration(Enumeration<ImageFileDirectory> directories, int byteOrder) {
    this.directories = directories;
    this.byteOrder = byteOrder;
  }

  public boolean hasMoreElements() {
    return directories.hasMoreElements();
  }

  public byte[] nextElement() {
    ImageFileDirectory directory = directories.nextElement();
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    try {
      // Everything written through out lands in bos, which is read only after out is closed.
      RandomAccessIO out = (RandomAccessIO) new UIOStreamBuilder(bos).setByteOrder(byteOrder).setMode(mode).create();
      try {
        TiffUtils.writeTiffHeader(out);
        long[] offs = new long[1];
        // The directory goes at offset 8, the length of a standard TIFF header, right after the
        // header written above; offs has one slot, matching the single directory.
        IFDUtils.writeDirectories(out, new ImageFileDirectory[] {directory}, 8, offs);
      } catch (Throwable t) {
        Debug.error(t);
      } finally {
        // Closing in finally releases the stream even when writing throws; an IOException from
        // close is caught by the outer handler.
        out.close();
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
    return bos.toByteArray();
  }
}
