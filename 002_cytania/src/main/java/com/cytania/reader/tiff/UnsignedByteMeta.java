/*
 * Renders an entry's value as the decimal values of its bytes, read as unsigned and appended in
 * order.
 */
package com.cytania.reader.tiff;

import com.cytania.java.util.Debug;

import java.io.IOException;

/**
 * Interpret the entry data as unsigned bytes.
 *
 */
class UnsignedByteMeta
    extends ValueCategoryMeta
{
  UnsignedByteMeta(String aName, int argCount, int aCategory)
  {
    super(aName, argCount, aCategory);
  }


  public String toString(IFD_Entry aDirectoryEntry)
  {
    try
    {
      byte[] data = (byte[]) aDirectoryEntry.get.value();
      String stringValue = "";
      for (int i = 0; i < data.length; i++)
      {
        // The & 0xff maps a signed byte to 0..255, so -56 becomes 200, and bytes {1, 200} give
        // "1200".
        stringValue = stringValue + (int) (data[i] & 0xff);
      }
      return stringValue;
    }
    catch (IOException ex)
    {
      // If reading the value fails, the error is logged and the inherited rendering is returned.
      Debug.print(ex);
    }
    return super.toString(aDirectoryEntry);
  }
}
