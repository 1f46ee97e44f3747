package com.cytania.reader.tiff;

import com.cytania.java.util.Debug;

/** lookup tables built from the fax code words */
class FaxCodeTables {
  static int[] blackShortTable;  // indexed by the first 4 bits; bit0 set where the code fits
  static int[] emptyTable;
  static int[] blackLongTable;  // indexed by the 9 bits after the first 4; bit0 set for makeup codes
  static int[] whiteTable; /* indexed by 9 bits; bit0 set for makeup codes */
  static int[] twoDTable; /* indexed by 7 bits */

  protected final static String[] white =
  {
    fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")),
    fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")),
    fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")),
    fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")),
    fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")),
    fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")),
    fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")),
    fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")),
    fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")),
    fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")),
    fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")),
    fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")),
    fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")),
    fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")),
    fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")),
    fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")),
    fromKeyedChars(toKeyedChars(""))
  };

  protected final static String[] white_makeup =
  {
    fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")),
    fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")),
    fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")),
    fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")),
    fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")),
    fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")),
    fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")),
    fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")),
    fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")),
    fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")),
    fromKeyedChars(toKeyedChars(""))
  };

  protected final static String[] black =
  {
    fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")),
    fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")),
    fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")),
    fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")),
    fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")),
    fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")),
    fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")),
    fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")),
    fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")),
    fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")),
    fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")),
    fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")),
    fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")),
    fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")),
    fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")),
    fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")),
    fromKeyedChars(toKeyedChars(""))
  };

  protected final static String[] black_makeup =
  {
    fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")),
    fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")),
    fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")),
    fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")),
    fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")),
    fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")),
    fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")),
    fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")),
    fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")),
    fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")),
    fromKeyedChars(toKeyedChars(""))
  };

  protected final static String[] umode =
  {
    "", fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")),
    fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")),
    fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")),
    fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars(""))
  };

  protected final static String[] fax2d_codes =
  {
    fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")), "", fromKeyedChars(toKeyedChars("")),
    fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars("")),
    fromKeyedChars(toKeyedChars("")), fromKeyedChars(toKeyedChars(""))
  };
  public static final int MODE_1D = 1;
  public static final int MODE_2D = 0;

  /* encoded labels for the debug output */
  private static final String[] debugLabels = {
    fromKeyedChars(toKeyedChars("")),
    fromKeyedChars(toKeyedChars("")),
    fromKeyedChars(toKeyedChars("")),
    fromKeyedChars(toKeyedChars("")),
    fromKeyedChars(toKeyedChars("")),
    fromKeyedChars(toKeyedChars("")),
    fromKeyedChars(toKeyedChars("")),
    fromKeyedChars(toKeyedChars("")),
    fromKeyedChars(toKeyedChars("")),
  };


  static {
    emptyTable = new int[0];
    /* build several tables */
    blackShortTable = buildBlackShortTable();
    blackLongTable = buildBlackLongTable();
    whiteTable = buildWhiteTable();
    twoDTable = build2DTable();
  }

  private static int[] build2DTable() {
    int[] table = new int[128];
    for (int i = 0; i < fax2d_codes.length; i++) {
      String key = fax2d_codes[i];
      // value: (code index << 3 | padding bits) << 1 | 1
      if (key.length() < 8) {
        int max = 7 - key.length();
        String[] ks = expandPrefixes(key, max);
        for (int j = 0; j < ks.length; j++) {
          int value = (i << 3 | max) << 1 | 1;
          table[Integer.parseInt(ks[j], 2)] = value;
        }
      } else {
        int value = (i << 3 | 0) << 1 | 1;
        table[Integer.parseInt(key.substring(0, 8), 2)] = value;
      }
    }
    return table;
  }

  private static int[] buildWhiteTable() {
    int table[] = new int[512];

    for (int i = 0; i < white.length; i++) {
      String key = white[i];
      // value: (code index << 3 | padding bits) << 1 | 0
      int value = 0;
      if (key.length() < 9) {
        int max = 9 - key.length();
        String[] ks = expandPrefixes(key, max);
        for (int j = 0; j < ks.length; j++) {
          value = (i << 3 | max) << 1 | 0;
          table[Integer.parseInt(ks[j], 2)] = value;
        }
      } else {
        value = (i << 3 | 0) << 1 | 0;
        table[Integer.parseInt(key, 2)] = value;
      }
    }

    for (int i = 0; i < white_makeup.length; i++) {
      String key = white_makeup[i];
      // value: ((index + 1) * 64 << 3 | padding bits) << 1 | 1
      int value = 0;
      if (key.length() < 9) {
        int max = 9 - key.length();
        String[] ks = expandPrefixes(key, max);
        for (int j = 0; j < ks.length; j++) {
          value = ((i + 1) * 64 << 3 | max) << 1 | 1;
          table[Integer.parseInt(ks[j], 2)] = value;
        }
      } else if (key.length() == 9) {
        value = ((i + 1) * 64 << 3 | 0) << 1 | 1;
        table[Integer.parseInt(key, 2)] = value;
      } else {
        Debug.message(key);
        Debug.message(" " + key.length());
      }
    }
    return table;
  }

  private static int[] buildBlackShortTable() {
    int table[] = new int[16];
    for (int i = 0; i < black.length; i++) {
      String key = black[i];
      // value: (code index << 3 | padding bits) << 1 | 1; 0 for codes longer than 4 bits
      int value = 0;

      if (key.length() > 4) {
        table[Integer.parseInt(key.substring(0, 4), 2)] = 0;
      } else if (key.length() != 4) {
        int max = 4 - key.length();
        String[] ks = expandPrefixes(key, max);
        for (int j = 0; j < ks.length; j++) {
          value = (i << 3 | max) << 1 | 1;
          table[Integer.parseInt(ks[j], 2)] = value;
        }
      } else {
        value = (i << 3 | 0) << 1 | 1;
        table[Integer.parseInt(key, 2)] = value;
      }
    }
    return table;
  }

  private static void putCode(int table[], int value, int index) {
    if (table[index] == 0) {
      table[index] = value;
    } else {
      Debug.message(debugLabels[8]);
    }
  }

  private static int[] buildBlackLongTable() {
    int table[] = new int[512];
    for (int i = 0; i < black.length; i++) {
      String key = black[i];
      // value: (code index << 3 | padding bits) << 1 | 0, keyed by the bits after the first 4
      int value;
      if (key.length() > 6) {
        String s = key.substring(4);
        if (s.length() != 9) {
          int max = 9 - s.length();

          String[] ks = expandPrefixes(s, max);
          value = (i << 3 | max) << 1 | 0;

          for (int j = 0; j < ks.length; j++) {
            putCode(table, value, Integer.parseInt(ks[j], 2));
          }
        } else {
          value = (i << 3 | 0) << 1 | 0;
          putCode(table, value, Integer.parseInt(s, 2));
        }
      }
    }

    for (int i = 0; i < black_makeup.length && black_makeup[i].length() >= 4; i++) {
      String key = black_makeup[i].substring(4);

      int value = 0;
      if (key.length() != 9) {
        int max = 9 - key.length();
        String[] ks = expandPrefixes(key, max);
        for (int j = 0; j < ks.length; j++) {
          value = ((i + 1) * 64 << 3 | max) << 1 | 1;
          putCode(table, value, Integer.parseInt(ks[j], 2));
        }
      } else {
        value = ((i + 1) * 64 << 3 | 0) << 1 | 1;
        putCode(table, value, Integer.parseInt(key, 2));
      }
    }
    return table;
  }

  // all 2**n_bits strings formed by appending n_bits binary digits to prefix
  private static String[] expandPrefixes(String prefix, int n_bits) {
    String[] result = new String[1 << n_bits];
    for (int i = 0; i < result.length; i++) {
      result[i] = prefix + IFaxDecoder.ensureLength(Integer.toString(i, 2), n_bits);
    }
    return result;
  }

  public static void main(String[] args) {
    System.out.println(debugLabels[7]);
    System.out.println(debugLabels[0]);

    for (int i = 0; i < blackShortTable.length; i++) {
      int value = blackShortTable[i];
      int clr = value & 1;

      int len = (value >> 1 & 7);
      int cod = value >> 4;

      String s = IFaxDecoder.ensureLength(Integer.toBinaryString(i), 4).substring(0, 4 - len);
      System.out.println(s + debugLabels[2] + clr + debugLabels[2] + len + debugLabels[2] + cod);
    }
    System.out.println(debugLabels[5]);
    System.out.println(debugLabels[1]);
    for (int i = 0; i < blackLongTable.length; i++) {
      int value = blackLongTable[i];
      int clr = value & 1;

      int len = (value >> 1 & 7);
      int cod = value >> 4;
      String s = IFaxDecoder.ensureLength(Integer.toBinaryString(i), 9);
      System.out.println(i + " " + s + debugLabels[2] + clr + debugLabels[2] + len + debugLabels[2] + cod + "\t" + value);
    }
    System.out.println(debugLabels[3]);
    System.out.println(debugLabels[1]);
    for (int i = 0; i < whiteTable.length; i++) {
      int value = whiteTable[i];
      int clr = value & 1;

      int len = (value >> 1 & 7);
      int cod = value >> 4;
      String s = IFaxDecoder.ensureLength(Integer.toBinaryString(i), 9);
      System.out.println(s + debugLabels[2] + clr + debugLabels[2] + len + debugLabels[2] + cod + "\t" + value);
    }
    System.out.println(debugLabels[6]);
    System.out.println(debugLabels[4]);
    for (int i = 0; i < twoDTable.length; i++) {
      int value = twoDTable[i];
      int clr = value & 1;

      int len = (value >> 1 & 7);
      int cod = value >> 4;
      String s = IFaxDecoder.ensureLength(Integer.toBinaryString(i), 7);
      System.out.println(s + debugLabels[2] + clr + debugLabels[2] + len + debugLabels[2] + cod);
    }
  }

  // a single-character string gets an extra xor on its only char
  private static char[] toKeyedChars(String text) {
    char[] chars = text.toCharArray();
    for (int length = chars.length; length < 2; length++) {
      if (length == 0) {
        break;
      }
      chars[0] = (char) (chars[0] ^ 0xB);
      break;
    }
    return chars;
  }

  private static String fromKeyedChars(char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      chars[i] = (char) (chars[i] ^ ("_\026\004\\\u000b".charAt(i % 5)));
    }
    return new String(chars).intern();
  }
}
