/*
 * Holds four fixed strings that the static block builds once, and hands out copies through the R3
 * get method. Every instance stores them in the order decoded[3], [0], [2], [1]; install does
 * nothing.
 */
package com.cytania.util;

public final class Lic implements R3 {

  private final String[] values;

  private static String[] decoded;

  static {
    String deco[] = new String[4];
    deco[0] = decode("");
    deco[1] = decode("");
    deco[2] = decode("");
    deco[3] = decode("");
    decoded = deco;
  }

  // XOR-decodes an obfuscated string literal
  private static String decode(String s) {
    char[] chars = s.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      // The key repeats every five characters by position.
      switch (i % 5) {
        case 0:
          key = 41;
          break;
        case 1:
          key = 5;
          break;
        case 2:
          key = 5;
          break;
        case 3:
          key = 38;
          break;
        default:
          key = 104;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

  public void install() {
  }

  /**
   * Builds a new array on each call, so changes a caller makes to it do not reach the instance's
   * stored values.
   */
  public final String[] get() {
    String[] res = new String[values.length];
    for (int i = 0; i < res.length; i++) {
      res[i] = values[i];
    }
    return res;
  }

  public Lic() {
    values = new String[4];
    values[0] = decoded[3];
    values[1] = decoded[0];
    values[2] = decoded[2];
    values[3] = decoded[1];
  }
}
