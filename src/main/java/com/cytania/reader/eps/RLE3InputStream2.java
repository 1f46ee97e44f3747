package com.cytania.reader.eps;

import com.cytania.java.util.Debug;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Run-length decoding stream: the escape byte is followed by a repeat count
 * and the value to repeat; any other byte is passed through.
 */
public class RLE3InputStream2 extends FilterInputStream {
  int escape;
  int runCount;
  int runValue;
  boolean atEnd;

  public RLE3InputStream2(InputStream in, int escape) {
    super(in);
    this.escape = escape;
  }

  @Override
  public int read() throws IOException {
    if (atEnd)
      return -1;

    int value;
    if (runCount == 0) {
      value = in.read();

      if (value < 0) {
        atEnd = true;
        return -1;
      }

      if (value != escape) {
        return value;
      }
      runCount = in.read();
      runValue = in.read();
    }

    runCount--;
    return runValue;
  }

  @Override
  public int read(byte[] b, int start, int length) throws IOException {
    int d = EPSPixelConverterFactory.controlFlag;
    int i = start;
    try {
      for (; i < start + length || d != 0; i++) {
        int ret = read();
        if (ret == -1) {
          // report end of stream only when nothing was read
          if (i == start)
            i--;
          if (d == 0)
            break;
        }
        b[i] = (byte) ret;
        if (d != 0)
          break;
      }
    } catch (IOException ex) {
      Debug.print(ex);
    }
    return i - start;
  }
}
