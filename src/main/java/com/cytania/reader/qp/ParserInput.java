/*
 * Reads a source one character at a time and counts every consumed or skipped character in offset,
 * which getOffset reports. There are adapters for a Reader, an InputStream and a String. Callers
 * read with nextChar until it returns -1 and use skip to drop characters without looking at them.
 */
package com.cytania.reader.qp;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

public abstract class ParserInput
{
  protected long offset;

  public abstract int nextChar() throws IOException;

  public abstract void skip(int bytesToSkip);

  public long getOffset()
  {
    return offset;
  }

  public static class RParserInput extends ParserInput
  {
    Reader reader;

    public RParserInput(Reader reader)
    {
      this.reader = reader;
    }

    public int nextChar() throws IOException
    {
      // The offset is raised before reading, so the call that reaches end of stream and returns -1
      // still adds one to it.
      offset++;
      return reader.read();
    }

    public void skip(int bytesToSkip)
    {
      // An IOException ends the skip silently, and the offset already includes the character whose
      // read failed.
      try {
        for(int i = 0; i < bytesToSkip; i++) {
          offset++;
          reader.read();
        }
      } catch(IOException ignored) {}
    }
  }

  public static class ISParserInput extends ParserInput
  {
    InputStream stream;

    public ISParserInput(InputStream stream)
    {
      this.stream = stream;
    }

    public int nextChar() throws IOException
    {
      offset++;
      return stream.read();
    }

    public void skip(int bytesToSkip)
    {
      try {
        for(int i = 0; i < bytesToSkip; i++) {
          offset++;
          stream.read();
        }
      } catch(IOException ignored) {}
    }
  }

  public static class SParserInput extends ParserInput
  {
    String text;

    int position;

    public SParserInput(String str)
    {
      this.text = str;
    }

    public int nextChar() throws IOException
    {
      // At the end of the text the offset is not advanced, unlike in the Reader and stream
      // adapters.
      if(position < text.length()) {
        offset++;
        return text.charAt(position++);
      }
      return -1;
    }

    public void skip(int bytesToSkip)
    {
      // Position can move past the text length, after which nextChar returns -1.
      for(int i = 0; i < bytesToSkip; i++) {
        offset++;
        position++;
      }
    }
  }
}
