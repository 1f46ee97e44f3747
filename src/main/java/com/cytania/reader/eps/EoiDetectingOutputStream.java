package com.cytania.reader.eps;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Passes bytes through until the JPEG end-of-image marker (FF D9) was written;
 * any later write throws StopWriteException.
 */
class EoiDetectingOutputStream extends FilterOutputStream {
  boolean afterFF;
  boolean eoiSeen;

  public EoiDetectingOutputStream(OutputStream out) {
    super(out);
  }

  public void write(int b) throws IOException {
    if (eoiSeen) {
      throw new StopWriteException();
    }
    int ub = b & 0xFF;
    if (afterFF && ub == 0xD9) {
      eoiSeen = true;
    }
    if (ub == 0xFF) {
      afterFF = true;
      if (EPSPixelConverterFactory.stopFlag) {
        afterFF = false;
      }
    }
    else {
      afterFF = false;
    }
    super.write(b);
  }
}
