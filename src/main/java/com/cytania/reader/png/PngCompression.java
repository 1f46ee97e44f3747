/*
 * Holds PNG compression constants: a type string built once at class load by the private decode
 * helper, and the numeric code 0 for deflate.
 */
package com.cytania.reader.png;

public class PngCompression {

  public static final String TYPE = decode("");

  public static final int DEFLATE = 0;

  /**
   * Decodes an XOR-encoded string constant.
   */
  private static String decode(String s) {
    char[] chars = s.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      // The key repeats every five characters, so position i uses the key chosen by i % 5;
      // positions 0 and 5 get the same key.
      switch (i % 5) {
        case 0:
          key = 124;
          break;
        case 1:
          key = 75;
          break;
        case 2:
          key = 35;
          break;
        case 3:
          key = 102;
          break;
        default:
          key = 121;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    // Interning returns the pooled instance, so equal results compare equal with ==.
    return new String(chars).intern();
  }
}
