/*
 * Renders an entry whose value sits in valueOffset as a string of labels. The number is turned
 * into a string, and each byte of that string selects a label.
 */
package com.cytania.reader.tiff;

class ByteEnumMeta
    extends IFDEntryMeta
{
  /**
   * Both labels are decoded once when the class loads. The same XOR cycle as the other decrypt
   * methods is used, but with different keys.
   */
  private static final String[] labels = {decrypt(""), decrypt("")};

  ByteEnumMeta(String aName, int argCount, int aCategory, int aType)
  {
    super(aName, argCount, aCategory, aType);
  }

  /**
   * Decodes an obfuscated string constant.
   */
  private static String decrypt(String aText)
  {
    // Each character is XORed with a key picked by its index mod 5, and the result is interned.
    char[] chars = aText.toCharArray();
    for (int i = 0; i < chars.length; i++)
    {
      int key;
      switch (i % 5)
      {
        case 0:
          key = 100;
          break;
        case 1:
          key = 68;
          break;
        case 2:
          key = 55;
          break;
        case 3:
          key = 55;
          break;
        default:
          key = 68;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

  public String toString(IFD_Entry aDirectoryEntry)
  {
    // getBytes uses the platform default charset. The (int) cast keeps only the low 32 bits of
    // valueOffset.
    byte[] bytes = int2str((int) aDirectoryEntry.valueOffset).getBytes();
    StringBuffer buffer = new StringBuffer();
    for (int i = 0; i < bytes.length; i++)
    {
      // A byte of 2 appends labels[1] and a byte of 3 appends labels[0]. A byte of 0, or any value
      // outside the listed cases, adds nothing.
      switch (bytes[i])
      {
        case 0:
          break;
        case 1:
          buffer.append("");
          break;
        case 2:
          buffer.append(labels[1]);
          break;
        case 3:
          buffer.append(labels[0]);
          break;
        case 4:
          buffer.append("");
          break;
        case 5:
          buffer.append("");
        case 6:
          buffer.append("");
          break;
      }
    }
    return buffer.toString();
  }
}
