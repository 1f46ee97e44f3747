/*
 * Validates and stores one of six fixed transform codes, from identity through the quarter-turn
 * rotations to the two mirrors, and creates a SimpleTransformUnit.
 */
package com.cytania.reader.pro.options;

import com.cytania.reader.pro.units.IProcUnit;
import com.cytania.reader.pro.units.SimpleTransformUnit;

public class SimpleTransformOption extends IProcOption {
  private static final String errorPrefix;

  static {
    char[] chars = "".toCharArray();
    for (int i = 0; i < chars.length; i++)
      chars[i] = (char) (chars[i] ^ (i % 5 == 0 ? 'F' : i % 5 == 1 ? 'F' : i % 5 == 2 ? '$' : i % 5 == 3 ? '!' : ','));
    errorPrefix = (new String(chars)).intern();
  }

  public static final int IDENTITY = 0;
  public static final int ROTATE_90 = 1;
  public static final int ROTATE_180 = 2;
  public static final int ROTATE_270 = 3;
  public static final int HORIZONTAL_MIRROR = 4;
  public static final int VERTICAL_MIRROR = 5;
  /**
   * After construction always one of IDENTITY to VERTICAL_MIRROR, that is 0 to 5.
   */
  public final int type;

  /**
   * Any code outside 0 to 5, for example 6 or -1, throws IllegalArgumentException whose message
   * ends with that code.
   */
  public SimpleTransformOption(int type) {
    switch (type) {
      case IDENTITY:
      case ROTATE_90:
      case ROTATE_180:
      case ROTATE_270:
      case HORIZONTAL_MIRROR:
      case VERTICAL_MIRROR: {
        this.type = type;
        return;
      }
      default:
        throw new IllegalArgumentException(errorPrefix + type);
    }
  }

  public IProcUnit createUnit() {
    return new SimpleTransformUnit();
  }
}
