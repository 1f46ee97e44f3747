/*
 * Passes its arguments through four constructors to IFDEntryMeta. Its getCategory reports a single
 * class-wide name for every instance, whatever category was passed in.
 */
package com.cytania.reader.tiff;

/**
 * An <code>IFDEntryMeta</code> with a fixed category.
 *
 */
class ReferenceCategoryMeta
    extends IFDEntryMeta
{
  /**
   * Computed once during class loading.
   */
  private static final String categoryName = decryptcategoryName();
  public ReferenceCategoryMeta(String aName, int argCount)
  {
    super(aName, argCount);
  }


  public ReferenceCategoryMeta(String aName, int argCount, int aCategory)
  {
    super(aName, argCount, aCategory);
  }


  public ReferenceCategoryMeta(String aName, int argCount, int[] someValues)
  {
    super(aName, argCount, someValues);
  }


  public ReferenceCategoryMeta(String aName, int argCount, int aCategory,
                               int aType)
  {
    super(aName, argCount, aCategory, aType);
  }


  /**
   * Decodes the obfuscated category name.
   */
  private static String decryptcategoryName()
  {
    // Each character is XORed with the key for its position in a five-key cycle, and the result is
    // interned.
    char[] chars = "".toCharArray();
    for (int i = 0; i < chars.length; i++)
    {
      int key;
      switch (i % 5)
      {
        case 0:
          key = 18;
          break;
        case 1:
          key = 124;
          break;
        case 2:
          key = 10;
          break;
        case 3:
          key = 91;
          break;
        default:
          key = 26;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }


  public String getCategory()
  {
    // Ignores the category argument given to the constructors.
    return categoryName;
  }
}
