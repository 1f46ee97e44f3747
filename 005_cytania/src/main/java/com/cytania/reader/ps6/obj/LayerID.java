/*
 * Reads and writes a layer identifier object: PsdObject parses the shared header, readBody then
 * takes a single int as the id, and writeBody emits only that int after the header, so the written
 * body is four bytes.
 */
package com.cytania.reader.ps6.obj;

import com.cytania.uio.RandomAccessRO;

import java.io.DataOutput;
import java.io.IOException;

public class LayerID
  extends PsdObject
{
  public static final String KEY;
  /**
   * Set by readBody while the superclass constructor runs; getId returns it.
   */
  int id;

  static
  {
    // the key is stored XOR-masked and unmasked here
    char[] chars = "".toCharArray();
    // Each character is XORed with one of five masks chosen by its index modulo 5, so the masks
    // repeat every five characters.
    for (int i = 0; i < chars.length; i++)
    {
      int mask;
      switch (i % 5)
      {
        case 0:
          mask = 22;
          break;
        case 1:
          mask = 15;
          break;
        case 2:
          mask = 110;
          break;
        case 3:
          mask = 56;
          break;
        default:
          mask = 59;
          break;
      }
      chars[i] = (char) (chars[i] ^ mask);
    }
    KEY = new String(chars).intern();
  }

  public LayerID(RandomAccessRO ro)
    throws IOException
  {
    super(ro);
  }

  protected void readBody()
    throws IOException
  {
    this.id = this.ro.readInt();
  }

  protected void writeBody(DataOutput out)
    throws IOException
  {
    out.writeInt(this.id);
  }

  public int getId()
  {
    return this.id;
  }
}
