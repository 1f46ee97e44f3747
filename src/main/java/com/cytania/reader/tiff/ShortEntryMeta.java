package com.cytania.reader.tiff;

class ShortEntryMeta extends IFDEntryMeta {
  /**
   * Creates a new ShortEntryMeta object.
   */
  public ShortEntryMeta(String name, int tag) {
    super(name, tag);
  }

  /**
   * Creates a new ShortEntryMeta object.
   */
  public ShortEntryMeta(String name, int tag, int type) {
    super(name, tag, type);
  }

  /**
   * Creates a new ShortEntryMeta object.
   */
  public ShortEntryMeta(String name, int tag, int[] types) {
    super(name, tag, types);
  }

  /**
   * Creates a new ShortEntryMeta object.
   */
  public ShortEntryMeta(String name, int tag, int type, int count) {
    super(name, tag, type, count);
  }

  private static String category;

  // decodes the XOR-encoded category name
  static {
    char[] chars = "".toCharArray();
    int index = 0;
    while (index < chars.length) {
      char c = chars[index];
      switch (index % 5) {
      case 0:
        c = (char) (c ^ '\u0006');
        break;
      case 1:
        c = (char) (c ^ 'C');
        break;
      case 2:
        c = (char) (c ^ 'B');
        break;
      case 3:
        c = (char) (c ^ '\f');
        break;
      default:
        c = (char) (c ^ '\u0002');
      }
      chars[index] = c;
      index++;
    }
    category = new String(chars).intern();
  }

  public String getCategory() {
    return category;
  }
}
