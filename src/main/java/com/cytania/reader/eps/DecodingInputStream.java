package com.cytania.reader.eps;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;

/**
 * Decodes RunLength compressed data.
 */
class DecodingInputStream extends FilterInputStream {

  /** Output buffer */
  byte[] buffer = new byte[256];

  /** Number of useful data inside buffer */
  int bufferLength;

  /** Is true when end of data is reached */
  boolean endOfData;

  /** Is true when the data ended inside a run */
  boolean truncated;

  PushbackInputStream pushback;

  /**
   * Constructor.
   * @param in The underlying input stream.
   */
  public DecodingInputStream(InputStream in) {
    super(in);
    pushback = new PushbackInputStream(in);
  }

  public int read() throws IOException {

    // Is buffer empty?
    if (bufferLength == 0 && !endOfData) {
      // Fill buffer with more data
      fillBuffer();
    }

    if (bufferLength > 0) {
      // Get the next byte from the buffer
      return buffer[bufferLength--] & 255;
    } else {
      // Buffer is empty so there is no data
      // to read.
      return -1;
    }
  }

  public int read(byte[] buf, int start, int length) throws IOException {
    boolean altFlow = EPSReader.altFlow;
    int offs = start;
    try {
      boolean checkEnd = !altFlow;
      while (true) {
        if (checkEnd && offs >= start + length) {
          break;
        }
        int value = read();
        if (value == -1) {
          offs--;
          if (!altFlow) {
            break;
          }
        }
        buf[offs++] = (byte) value;
        checkEnd = true;
      }
    } catch (IOException ioe) {
      ioe.printStackTrace();
    }
    return offs - start;
  }

  int bytesRead;

  int readRaw() throws IOException {
    bytesRead++;
    return pushback.read();
  }

  /**
   * Fills the decoded data buffer with next bytes.
   */
  void fillBuffer() throws IOException {
    boolean altFlow = EPSReader.altFlow;

    // read next byte from encoded data
    int next = readRaw();

    if (next == -1) {
      // End reached
      endOfData = true;
      return;
    }

    // extract lengthByte
    int lengthByte = next & 0xFF;

    // EOD marker
    if (lengthByte == 128) {
      endOfData = true;
      return;
    }

    int length = lengthByte;

    if (lengthByte > 128) {
      // calc number of bytes to write
      length = 257 - lengthByte;

      // Read next byte that is to be repeated
      if ((next = readRaw()) == -1) {
        truncated = true;
        endOfData = true;
        return;
      }

      while (length-- > 0) {
        buffer[bufferLength++] = (byte) next;
      }

      if (!altFlow) {
        return;
      }
    }

    // Short block: lengthByte + 1 bytes are copied from the data source
    length++;
    boolean checkCount = !altFlow;
    while (true) {
      boolean exhausted = checkCount && length-- <= 0;
      if (exhausted) {
        if (!altFlow) {
          return;
        }
      } else {
        next = readRaw();
      }
      if (next == -1) {
        truncated = true;
        endOfData = true;
        if (!altFlow) {
          return;
        }
      }
      buffer[bufferLength++] = (byte) next;
      checkCount = true;
    }
  }
}
