/*
 * Turns each directory of the wrapped enumeration into the bytes of a standalone TIFF file: a
 * header, then that one directory at offset 8, which follows the 8-byte header, in the given byte
 * order. Each call writes to a fresh in-memory stream.
 */
package com.cytania.reader.tiff;

import com.cytania.java.util.Debug;
import com.cytania.uio.RandomAccessIO;
import com.cytania.uio.UIOStreamBuilder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Enumeration;

class IfdBytesEnumeration implements Enumeration<byte[]> {
  Enumeration<ImageFileDirectory> directories;
  int byteOrder;

  public IfdBytesEnumeration(Enumeration<ImageFileDirectory> directories, int byteOrder) {
    this.directories = directories;
    this.byteOrder = byteOrder;
  }

  public boolean hasMoreElements() {
    return directories.hasMoreElements();
  }

  private static final String mode = "";

  public byte[] nextElement() {
    ImageFileDirectory directory = directories.nextElement();
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    try {
      RandomAccessIO out = (RandomAccessIO) new UIOStreamBuilder(baos).setByteOrder(byteOrder).setMode(mode).create();
      try {
        TiffUtils.writeHeader(out);
        IFDUtils.writeIfds(out, new ImageFileDirectory[]{directory}, 8L, new long[1]);
      }catch (Throwable t){
        Debug.error(t);
      } finally {
        out.close();
      }
    } catch (IOException e) {
      // If creating or closing the stream fails, the error is only printed and the returned array
      // may be empty or partial.
      e.printStackTrace();
    }
    return baos.toByteArray();
  }
}
