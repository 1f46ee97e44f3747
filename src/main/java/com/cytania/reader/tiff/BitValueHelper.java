/*
 * Maps the value of one bit field to a display name using the parallel arrays values and names.
 */
package com.cytania.reader.tiff;

import com.cytania.util.BitField;

/**
 * Helper class to determine the name for a bit field value.
 *
 */
class BitValueHelper
    extends BitField.BitHelper
{
  int[] values;
  String[] names;


  BitValueHelper(int aBitOffset, int aBitLength, String aName,
                 int[] someValues, String[] someNames)
  {
    super(aBitOffset, aBitLength, aName);
    values = someValues;
    names = someNames;
  }


  String nameFor(int aValue)
  {
    // This is a linear search in which the first matching index wins, so values {1, 2} with names
    // {"a", "b"} give "b" for 2. names must be at least as long as values.
    for (int i = 0; i < values.length; i++)
    {
      if (values[i] == aValue)
      {
        return names[i];
      }
    }
    return "";
  }


  public String getName()
  {
    return name;
  }
}
