package com.cytania.reader.tiff;

class LongEntryMeta extends IFDEntryMeta {
  /**
   * Creates a new LongEntryMeta object.
   */
  public LongEntryMeta(String name, int tag) {
    super(name, tag);
  }

  /**
   * Creates a new LongEntryMeta object.
   */
  public LongEntryMeta(String name, int tag, int type) {
    super(name, tag, type);
  }

  /**
   * Creates a new LongEntryMeta object.
   */
  public LongEntryMeta(String name, int tag, int[] types) {
    super(name, tag, types);
  }

  /**
   * Creates a new LongEntryMeta object.
   */
  public LongEntryMeta(String name, int tag, int type, int count) {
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
        c = (char) (c ^ 'y');
        break;
      case 1:
        c = (char) (c ^ '[');
        break;
      case 2:
        c = (char) (c ^ 'M');
        break;
      case 3:
        c = (char) (c ^ 'J');
        break;
      default:
        c = (char) (c ^ ']');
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
