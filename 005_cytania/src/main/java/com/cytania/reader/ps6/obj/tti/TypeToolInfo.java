/*
 * Parses and writes back a type-tool object body. readBody reads a version, six transform values
 * and a font version, then a counted list of FontFacesInfo, a counted list of StyleInfo each given
 * the font version so it knows its layout, a TextInfo, a color space, four color shorts and an
 * anti-alias byte. writeBody writes the same fields in the same order. readString and writeString
 * handle the padded, length-prefixed strings used by the face entries.
 */
package com.cytania.reader.ps6.obj.tti;

import com.cytania.reader.png.AbstractChunk;
import com.cytania.reader.ps6.obj.PsdObject;
import com.cytania.uio.RandomAccessRO;

import java.io.DataOutput;
import java.io.IOException;

public class TypeToolInfo extends PsdObject
{
  public static final String KEY;

  short version;
  double[] transform;
  short fontVersion;
  short facesCount;
  FontFacesInfo[] fontFacesInfos;
  short stylesCount;
  StyleInfo[] styleInfos;
  TextInfo textInfo;
  short colorSpace;
  short[] colorData;
  byte antiAlias;

  public static int counter = 0;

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
          mask = 20;
          break;
        case 1:
          mask = 35;
          break;
        case 2:
          mask = 6;
          break;
        case 3:
          mask = 45;
          break;
        default:
          mask = 35;
          break;
      }
      chars[i] = (char) (chars[i] ^ mask);
    }
    KEY = new String(chars).intern();
  }

  public TypeToolInfo(RandomAccessRO ro) throws IOException
  {
    super(ro);
  }

  protected void readBody() throws IOException
  {
    this.version = this.ro.readShort();
    this.transform = new double[6];
    // Six values filled from the stream; writeBody writes them back with writeDouble, eight bytes
    // each.
    this.ro.readFully(this.transform);
    this.fontVersion = this.ro.readShort();
    this.facesCount = this.ro.readShort();
    // Counts are signed shorts, so negative values are refused before any array is sized from
    // them.
    if (this.facesCount < 0)
      throw new IOException("Invalid faces count: " + this.facesCount);
    this.fontFacesInfos = new FontFacesInfo[this.facesCount];
    if (counter != 0)
      AbstractChunk.enabled = !AbstractChunk.enabled;
    for (int i = 0; i < this.fontFacesInfos.length; i++)
      this.fontFacesInfos[i] = new FontFacesInfo(this.ro);
    this.stylesCount = this.ro.readShort();
    if (this.stylesCount < 0)
      throw new IOException("Invalid styles count: " + this.stylesCount);
    this.styleInfos = new StyleInfo[this.stylesCount];
    for (int j = 0; j < this.styleInfos.length; j++)
      this.styleInfos[j] = new StyleInfo(this.fontVersion, this.ro);
    this.textInfo = new TextInfo(this.ro);
    this.colorSpace = this.ro.readShort();
    this.colorData = new short[4];
    this.ro.readFully(this.colorData);
    this.antiAlias = this.ro.readByte();
  }

  protected void writeBody(DataOutput out) throws IOException
  {
    out.writeShort(this.version);
    for (int i = 0; i < this.transform.length; i++)
      out.writeDouble(this.transform[i]);
    out.writeShort(this.fontVersion);
    out.writeShort(this.facesCount);
    for (int j = 0; j < this.fontFacesInfos.length; j++)
      this.fontFacesInfos[j].writeTo(out);
    out.writeShort(this.stylesCount);
    for (int k = 0; k < this.styleInfos.length; k++)
      this.styleInfos[k].write(out);
    this.textInfo.writeTo(out);
    out.writeShort(this.colorSpace);
    for (int m = 0; m < this.colorData.length; m++)
      out.writeShort(this.colorData[m]);
    out.writeByte(this.antiAlias);
    if (AbstractChunk.enabled)
      counter += 1;
  }

  public short getVersion()
  {
    return this.version;
  }

  public double[] getTransform() {
    return this.transform;
  }

  public short getFontVersion() {
    return this.fontVersion;
  }

  public short getFacesCount() {
    return this.facesCount;
  }

  public FontFacesInfo[] getFontFacesInfos() {
    return this.fontFacesInfos;
  }

  public short getStylesCount() {
    return this.stylesCount;
  }

  public StyleInfo[] getStyleInfos() {
    return this.styleInfos;
  }

  public TextInfo getTextInfo() {
    return this.textInfo;
  }

  public short getColorSpace() {
    return this.colorSpace;
  }

  public short[] getColorData() {
    return this.colorData;
  }

  public byte getAntiAlias() {
    return this.antiAlias;
  }

  static String readString(RandomAccessRO ro) throws IOException
  {
    // The length is a single byte taken with read; a negative result is treated as end of stream.
    int len = ro.read();
    if (len < 0)
      throw new java.io.EOFException();
    byte[] b = new byte[len];
    ro.readFully(b);
    // Adds a pad byte when prefix plus text is odd, so the string always takes an even number of
    // bytes: length 4 gives 1 + 4 = 5 and one pad byte, length 5 gives 6 and none.
    if ((len + 1 & 1) != 0) {
      ro.read();
    }
    // Decoded with the platform default charset, matching getBytes in writeString.
    return new String(b);
  }

  static void writeString(String val, DataOutput out) throws IOException {
    byte[] b = val.getBytes();
    int len = b.length;
    out.writeByte(len);
    out.write(b);
    // Mirrors the padding in readString so a round trip keeps the same byte count.
    if ((len + 1 & 1) != 0)
      out.write(0);
  }
}
