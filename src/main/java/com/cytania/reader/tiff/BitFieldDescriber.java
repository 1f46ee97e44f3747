/*
 * Builds text descriptions of a bit-packed value from named fields. addField registers a
 * BitValueHelper for each field, with optional value-to-name tables, and describe pulls each
 * field's bits out of the value and writes one line per field that has a name for its value.
 */
package com.cytania.reader.tiff;

import com.cytania.util.BitField;

import java.util.Enumeration;

/**
 * Helper class for constructing descriptions of
 * resolved IFD entry bit fields.
 *
 */
class BitFieldDescriber
    extends BitField
{
  /**
   * Decoded once when the class loads and placed between a field name and its value name in
   * describe output.
   */
  private static final String separator = decrypt("");

  public BitFieldDescriber()
  {
    super(0L);
  }


  /**
   * Decodes an obfuscated string constant.
   */
  private static String decrypt(String aText)
  {
    // Each character is XORed with a key picked from a cycle of five by its index mod 5, and the
    // result is interned.
    char[] chars = aText.toCharArray();
    for (int i = 0; i < chars.length; i++)
    {
      int key;
      switch (i % 5)
      {
        case 0:
          key = 45;
          break;
        case 1:
          key = 50;
          break;
        case 2:
          key = 59;
          break;
        case 3:
          key = 79;
          break;
        default:
          key = 62;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }


  public void addField(int aBitOffset, int aBitLength, String aName)
  {
    // The field has no value names, so nameFor never finds a match for it and describe leaves it
    // out.
    addField(aBitOffset, aBitLength, aName, new int[0], new String[0]);
  }


  public BitFieldDescriber addField(int aBitOffset, int aBitLength, String aName,
                                    int[] someValues, String[] someNames)
  {
    // Fields are stored under their name. The method returns this, so calls can be chained.
    fields.put(aName, new BitValueHelper(aBitOffset, aBitLength, aName,
        someValues, someNames));
    return this;
  }


  /**
   * Create a string describing the bitfield.
   */
  String describe(int aValue)
  {
    StringBuffer buffer = new StringBuffer();
    // Fields are visited in the order fields.keys() yields them.
    for (Enumeration keys = fields.keys(); keys.hasMoreElements(); )
    {
      Object key = keys.nextElement();
      BitValueHelper fieldHelper = (BitValueHelper) fields.get(key);
      int fieldValue = getFieldValue(fieldHelper.getName(), aValue);
      String valueName = fieldHelper.nameFor(fieldValue);
      // A field whose value has no name, or a name that is only whitespace, adds no line.
      if (valueName.trim().length() <= 0)
      {
        continue;
      }
      buffer.append("\n");
      buffer.append(key).append(separator).append(valueName);
    }
    // Each line starts with a newline, and the text always ends with one, so a value where no
    // field has a name gives just "\n".
    buffer.append("\n");
    return buffer.toString();
  }
}
