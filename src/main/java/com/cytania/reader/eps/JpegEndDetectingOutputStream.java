package com.cytania.reader.eps;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Wrapper for OutputStream, that throws StopWriteException on the first written
 * byte after the JPEG EOI marker.
 */
class JpegEndDetectingOutputStream extends FilterOutputStream {
  boolean lastWasFF, endReached;

  public JpegEndDetectingOutputStream(OutputStream out) {
    super(out);
  }

  @Override
  public void write(int b) throws IOException {
    if (endReached) {
      throw new StopWriteException();
    }

    int value = b & 0xFF;

    if (lastWasFF && value == 217) {
      endReached = true;
    }

    if (value == 0xFF) {
      lastWasFF = true;
      if (EPSPixelConverterFactory.controlFlag != 0)
        lastWasFF = false;
    } else
      lastWasFF = false;
    super.write(b);
  }
}
