package com.cytania.reader.tiff;

import com.cytania.java.util.Debug;

import java.io.IOException;

/**
 * An <code>IFDEntryMeta</code> that returns a string conversion of the raw data.
 *
 */
class RawStringMeta
    extends ValueCategoryMeta
{
  RawStringMeta(String aName, int argCount, int aCategory)
  {
    super(aName, argCount, aCategory);
  }


  /**
   * Return a string conversion of the raw data.
   */
  public String toString(IFD_Entry aDirectoryEntry)
  {
    try
    {
      byte[] bytes = aDirectoryEntry.get.rawValue();
      return new String(bytes);
    }
    catch (IOException ex)
    {
      Debug.print(ex);
    }
    return super.toString(aDirectoryEntry);
  }
}
