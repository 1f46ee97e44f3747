/*
 * Parses a block of pattern records that fills the object body and writes them back field by
 * field. readBody keeps creating Pattern entries, each reading its own header and payload from the
 * shared stream, and adds each entry's declared length to a running byte count until that count
 * reaches the object length. writeBody replays the stored entries in order through
 * Pattern.writeFields.
 */
package com.cytania.reader.ps6.obj;

import com.cytania.uio.RandomAccessRO;
import com.cytania.util.Vector;

import java.io.DataOutput;
import java.io.IOException;

public class Patterns extends PsdObject
{
  public static final String KEY;

  Vector patterns = new Vector();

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
          mask = 36;
          break;
        case 1:
          mask = 2;
          break;
        case 2:
          mask = 29;
          break;
        case 3:
          mask = 15;
          break;
        default:
          mask = 104;
          break;
      }
      chars[i] = (char) (chars[i] ^ mask);
    }
    KEY = new String(chars).intern();
  }

  public Patterns(RandomAccessRO ro) throws IOException
  {
    super(ro);
  }

  protected void readBody() throws IOException
  {
    int i = 0;
    // Every Pattern length is at least 20, as its constructor checks, so the loop advances by at
    // least 20 per entry and always ends.
    while (i < this.length)
    {
      Pattern p = new Pattern(this.ro);
      this.patterns.add(p);
      i += p.getLength();
    }
  }

  protected void writeBody(DataOutput out) throws IOException
  {
    for (int i = 0; i < this.patterns.size(); i++)
      ((Pattern)this.patterns.elementAt(i)).writeFields(out);
  }

  /**
   * One pattern record whose length field counts the whole record, including the 20 fixed bytes of
   * length, version, color mode, point and name length.
   */
  public static class Pattern
  {
    int length;
    int version;
    int colorMode;
    short[] point;
    int nameLength;
    String name;
    byte[] data;

    public Pattern(RandomAccessRO ro)
      throws IOException
    {
      this.length = ro.readInt();
      this.version = ro.readInt();
      this.colorMode = ro.readInt();
      this.point = new short[2];
      ro.readFully(this.point);
      this.nameLength = ro.readInt();
      // The 20 fixed bytes must fit inside length and leave room for the name; for length 100 and
      // nameLength 10 the data array gets 100 - 20 - 10 = 70 bytes.
      if (this.length < 20 || this.nameLength < 0 || this.nameLength > this.length - 20)
        throw new IOException("Invalid pattern length: " + this.length + ", name length: " + this.nameLength);
      byte[] b = new byte[this.nameLength];
      ro.readFully(b);
      // Decoded with the platform default charset; writeFields encodes it back the same way.
      this.name = new String(b);
      this.data = new byte[this.length - 20 - this.nameLength];
      ro.readFully(this.data);
    }

    void writeFields(DataOutput out)
      throws IOException
    {
      out.writeInt(this.length);
      out.writeInt(this.version);
      out.writeInt(this.colorMode);
      out.writeShort(this.point[0]);
      out.writeShort(this.point[1]);
      out.writeInt(this.nameLength);
      out.write(this.name.getBytes());
      out.write(this.data);
    }

    public int getLength()
    {
      return this.length;
    }

    public int getVersion()
    {
      return this.version;
    }

    public int getColorMode()
    {
      return this.colorMode;
    }

    public short[] getPoint()
    {
      return this.point;
    }

    public int getNameLength()
    {
      return this.nameLength;
    }

    public String getName()
    {
      return this.name;
    }

    public byte[] getData()
    {
      return this.data;
    }
  }
}
