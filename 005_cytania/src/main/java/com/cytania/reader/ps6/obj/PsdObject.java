/*
 * Base for objects stored as a header of a four-byte signature, a four-byte key and an int length,
 * followed by a body. The constructor reads the header, lets the subclass parse the body through
 * readBody, and then seeks to the offset derived from the start offset and length, so the stream
 * lands in the same place however much readBody consumed or if it throws. read parses the body
 * again later from the kept stream; write emits the header and then writeBody, whose default
 * copies the stored body bytes.
 */
package com.cytania.reader.ps6.obj;

import com.cytania.uio.RandomAccessRO;

import java.io.DataOutput;
import java.io.IOException;

public class PsdObject
{
  /**
   * Kept after construction because read and the default writeBody seek back into it.
   */
  protected RandomAccessRO ro;
  long startOffset;
  String signature;
  String key;
  int length;
  public static boolean useFallback = false;

  private static String charset;

  static
  {
    // the charset name is stored XOR-masked and unmasked here
    char[] chars = "".toCharArray();
    for (int i = 0; i < chars.length; i++)
    {
      int mask;
      switch (i % 5)
      {
        case 0:
          mask = 115;
          break;
        case 1:
          mask = 48;
          break;
        case 2:
          mask = 72;
          break;
        case 3:
          mask = 26;
          break;
        default:
          mask = 61;
          break;
      }
      chars[i] = (char) (chars[i] ^ mask);
    }
    charset = new String(chars).intern();
  }

  public PsdObject(RandomAccessRO ro)
    throws IOException
  {
    readHeader(ro);
    try {
      readBody();
    } finally {
      seekToEnd();
    }
  }

  private final void readHeader(RandomAccessRO ro) throws IOException {
    this.ro = ro;
    this.startOffset = ro.getFilePointer();
    byte[] b = new byte[4];
    ro.readFully(b);
    this.signature = new String(b);
    ro.readFully(b);
    this.key = new String(b);
    this.length = ro.readInt();
    // Rejecting a negative length here keeps the readData array size and the end offset valid.
    if (this.length < 0)
      throw new IOException("Invalid object length: " + this.length);
  }

  public final void read() throws IOException {
    this.ro.seek(this.startOffset + 8L);
    try {
      readBody();
    } finally {
      seekToEnd();
    }
  }

  protected void readBody() throws IOException
  {
  }

  private final void seekToEnd() throws IOException {
    this.ro.seek(this.startOffset + 8L + this.length);
  }

  protected final byte[] readData() throws IOException {
    byte[] b = new byte[this.length];
    this.ro.seek(this.startOffset + 8L);
    this.ro.readFully(b);
    return b;
  }

  public final void write(DataOutput out) throws IOException {
    writeHeader(out);
    writeBody(out);
  }

  protected void writeBody(DataOutput out) throws IOException
  {
    // readData seeks and reads the source stream without restoring its position, so a default
    // write moves where the next read of ro starts.
    out.write(readData());
  }

  private final void writeHeader(DataOutput out) throws IOException {
    out.write(this.signature.getBytes(charset));
    out.write(this.key.getBytes(charset));
    out.writeInt(this.length);
  }

  public String getSignature()
  {
    return this.signature;
  }

  public String getKey()
  {
    return this.key;
  }

  public int getLength()
  {
    return this.length;
  }
}
