/*
 * Wraps IFDEntryMeta with four constructors that pass their arguments straight to the superclass.
 * getCategory returns one class-wide name instead of anything derived from the constructor
 * arguments.
 */
package com.cytania.reader.tiff;

/**
 * An <code>IFDEntryMeta</code> with a fixed category.
 *
 */
class NumericCategoryMeta
    extends IFDEntryMeta
{
  /**
   * Decoded once when the class loads, and shared by every instance.
   */
  private static final String categoryName = decryptcategoryName();
  public NumericCategoryMeta(String aName, int defaultValue)
  {
    super(aName, defaultValue);
  }


  public NumericCategoryMeta(String aName, int defaultValue, int aCategory)
  {
    super(aName, defaultValue, aCategory);
  }


  public NumericCategoryMeta(String aName, int defaultValue, int[] someValues)
  {
    super(aName, defaultValue, someValues);
  }


  public NumericCategoryMeta(String aName, int defaultValue, int aCategory,
                             int aType)
  {
    super(aName, defaultValue, aCategory, aType);
  }


  /**
   * Decodes the obfuscated category name.
   */
  private static String decryptcategoryName()
  {
    // Each character is XORed with a key picked by its index mod 5, and the result is interned.
    char[] chars = "".toCharArray();
    for (int i = 0; i < chars.length; i++)
    {
      int key;
      switch (i % 5)
      {
        case 0:
          key = 63;
          break;
        case 1:
          key = 125;
          break;
        case 2:
          key = 12;
          break;
        case 3:
          key = 20;
          break;
        default:
          key = 1;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }


  public String getCategory()
  {
    // The value returned is the same whatever category was passed to the constructor.
    return categoryName;
  }
}
