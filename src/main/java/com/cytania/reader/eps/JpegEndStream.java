/*
 * Passes bytes through until the JPEG end-of-image marker 0xFF 0xD9 has been written, and rejects
 * any later write with StreamEndException.
 */
package com.cytania.reader.eps;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

class JpegEndStream extends FilterOutputStream {

  boolean endOfImage;

  boolean afterMarkerPrefix;

  public JpegEndStream(OutputStream out) {
    super(out);
  }

  public void write(int b0) throws IOException {
    // nothing is written after the JPEG end-of-image marker (0xFF 0xD9)
    if (endOfImage) {
      throw new StreamEndException();
    }
    int b = b0 & 255;
    // afterMarkerPrefix records that the previous byte was 0xFF. The value 217 is 0xD9.
    if (afterMarkerPrefix && b == 217) {
      endOfImage = true;
    }
    if (b == 255) {
      afterMarkerPrefix = true;
      if (EPSReader.altFlow) {
        afterMarkerPrefix = false;
      }
    } else {
      afterMarkerPrefix = false;
    }

    // The 0xD9 byte itself is still written, because endOfImage is only checked on the next write.
    super.write(b0);
  }
}
