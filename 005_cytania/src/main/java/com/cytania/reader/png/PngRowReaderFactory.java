package com.cytania.reader.png;

class PngRowReaderFactory
{
  private final static String messagePrefix;

  static {
    // the message text is stored XOR-encoded
    char[] chars = "".toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 29;
          break;
        case 1:
          key = 81;
          break;
        case 2:
          key = 3;
          break;
        case 3:
          key = 24;
          break;
        default:
          key = 95;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    messagePrefix = new String(chars).intern();
  }

  /**
   * Factory method returning appropriate PngRowReader instance (based on png
   * metadata) able to parse row data.
   *
   * @param meta PNG metadata
   * @return PngRowReader instance
   */
  static PngRowReader createRowReader(PngReader meta)
  {
    int colorType = meta.getColorType();
    switch (colorType) {
      case 0:
        return new IndexedByteScaler(meta);

      case 2:
        return new ByteRowScaler(meta);

      case 3:
        return new IndexedByteToIntScaler(meta);

      case 4:
        return new GrayAlphaRowScaler(meta);

      case 6:
        return new IntRowScaler(meta);

      default:
        throw new RuntimeException(messagePrefix + colorType);
    }
  }
}
