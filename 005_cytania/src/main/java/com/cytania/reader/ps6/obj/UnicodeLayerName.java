/*
 * Parses a layer name stored as an int character count followed by that many chars; with no
 * writeBody override, writing copies the raw body.
 */
package com.cytania.reader.ps6.obj;

import com.cytania.uio.RandomAccessRO;

import java.io.IOException;

public class UnicodeLayerName extends PsdObject
{
  public static final String KEY;
  int nameLength;
  String name;

  static
  {
    // the key is stored XOR-masked and unmasked here
    char[] chars = "".toCharArray();
    for (int i = 0; i < chars.length; i++)
    {
      int mask;
      switch (i % 5)
      {
        case 0:
          mask = 73;
          break;
        case 1:
          mask = 121;
          break;
        case 2:
          mask = 9;
          break;
        case 3:
          mask = 46;
          break;
        default:
          mask = 50;
          break;
      }
      chars[i] = (char) (chars[i] ^ mask);
    }
    KEY = new String(chars).intern();
  }

  public UnicodeLayerName(RandomAccessRO ro) throws IOException
  {
    super(ro);
  }

  protected void readBody() throws IOException
  {
    this.nameLength = this.ro.readInt();
    // Each char takes two bytes, so the name must fit in the body: nameLength 10 needs a length of
    // at least 20. The long cast keeps nameLength * 2 from overflowing for large counts.
    if (this.nameLength < 0 || (long) this.nameLength * 2 > this.length)
      throw new IOException("Invalid layer name length: " + this.nameLength);
    char[] c = new char[this.nameLength];
    this.ro.readFully(c);
    this.name = new String(c);
  }

  public int getLayerNameLength() {
    return this.nameLength;
  }

  public String getUnicodeLayerName() {
    return this.name;
  }
}
