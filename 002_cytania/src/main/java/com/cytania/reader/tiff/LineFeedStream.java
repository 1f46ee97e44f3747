/*
 * Serves a row's bytes to a byte-stream reader, first returning lineReader.rowByteOffset zero
 * bytes as padding and then the bytes of the array lineReader.buffer held at construction. When
 * that buffer is nearly used up, the stream rewinds and has lineReader's owner load the next line,
 * so one stream serves successive lines.
 */
package com.cytania.reader.tiff;

import com.cytania.java.util.Debug;

import java.io.ByteArrayInputStream;
import java.io.IOException;

class LineFeedStream
    extends ByteArrayInputStream
{
  final LineReader lineReader;

  public LineFeedStream(LineReader aLineReader)
  {
    super(aLineReader.buffer);
    this.lineReader = aLineReader;
  }


  public int read()
  {
    // Each pending padding byte is returned as a zero and used up before any buffered byte is
    // read.
    if (lineReader.rowByteOffset > 0)
    {
      lineReader.rowByteOffset--;
      return 0;
    }
    try
    {
      refillBuffer();
    }
    catch (IOException ex)
    {
      Debug.error(ex);
    }
    // This is checked again after the refill, so any offset pending at that point is still emitted
    // as zeros first.
    if (lineReader.rowByteOffset > 0)
    {
      lineReader.rowByteOffset--;
      return 0;
    }
    return super.read();
  }


  public synchronized int read(byte[] buffer, int off, int len)
  {
    int count = 0;
    // If padding is pending, this call returns only zeros, up to len of them, and reads no
    // buffered bytes until a later call.
    if (lineReader.rowByteOffset > 0)
    {
      for (int i = 0; lineReader.rowByteOffset > 0 && i < len; i++)
      {
        lineReader.rowByteOffset--;
        buffer[off + count++] = 0;
      }
      return count;
    }
    try
    {
      refillBuffer();
    }
    catch (IOException ex)
    {
      Debug.error(ex);
    }
    return super.read(buffer, off, len);
  }


  /**
   * Loads the next line once the buffer is almost exhausted.
   */
  private void refillBuffer() throws IOException
  {
    // The refill happens once at most one unread byte remains; for example, with an 8-byte buffer
    // it happens when pos reaches 7. A failure is logged by the callers, and reading then goes on
    // from the current buffer.
    if (pos >= buf.length - 1)
    {
      pos = 0;
      lineReader.clearBuffer();
      lineReader.owner.nextLine();
    }
  }


}
