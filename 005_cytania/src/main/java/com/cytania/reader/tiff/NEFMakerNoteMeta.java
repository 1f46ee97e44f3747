/*
 * Declares tag descriptors for a maker-note directory and keeps them in this class's own name and
 * tag-code tables. Each constant gets a name from the names array, a tag code and a type code;
 * several also get a fixed count, and two add a default value plus code-to-description pairs. Both
 * constructors set flags to 16. Lookups by tag or by name return UNKNOWN when no descriptor
 * matches.
 */
package com.cytania.reader.tiff;

import com.cytania.util.MutableInteger;

import java.util.Hashtable;

public class NEFMakerNoteMeta extends IFDEntryMeta {
  /**
   * Keyed by descriptor name.
   */
  static final Hashtable byName2 = new Hashtable();
  /**
   * Keyed by a MutableInteger holding the tag code.
   */
  static final Hashtable byCode = new Hashtable();

  /**
   * Constants pick their names by index, not in array order; for example, FIRMWARE_VERSION takes
   * names[13], so reordering this array renames descriptors.
   */
  private static String[] names = {decode(toChars("")), decode(toChars("")), decode(toChars("")),
    decode(toChars("")), decode(toChars("")), decode(toChars("")),
    decode(toChars("")), decode(toChars("")), decode(toChars("")),
    decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
    decode(toChars("")), decode(toChars("")), decode(toChars("")),
    decode(toChars("")), decode(toChars(""))};

  /**
   * setCount returns the parent type, hence the cast back to NEFMakerNoteMeta.
   */
  public static final NEFMakerNoteMeta FIRMWARE_VERSION = (NEFMakerNoteMeta) new NEFMakerNoteMeta(names[13], 0x0001, 7).setCount(1);

  public static final NEFMakerNoteMeta ISO = (NEFMakerNoteMeta) new NEFMakerNoteMeta(names[2], 0x0002, 3).setCount(1);
  public static final NEFMakerNoteMeta QUALITY = new NEFMakerNoteMeta(names[11], 0x0004, 2);
  public static final NEFMakerNoteMeta WHITE_BALANCE = new NEFMakerNoteMeta(names[1], 0x0005, 2);
  public static final NEFMakerNoteMeta SHARPENING = new NEFMakerNoteMeta(names[0], 0x0006, 2);
  public static final NEFMakerNoteMeta FOCUS_MODE = new NEFMakerNoteMeta(names[8], 0x0007, 2);
  public static final NEFMakerNoteMeta FLASH_SETTINGS = new NEFMakerNoteMeta(names[16], 0x0008, 2);
  public static final NEFMakerNoteMeta FLASH_MODE = new NEFMakerNoteMeta(names[4], 0x0009, 2);
  public static final NEFMakerNoteMeta WHITE_BALANCE_FINE = (NEFMakerNoteMeta) new NEFMakerNoteMeta(names[9], 0x000B, 8).setCount(1);
  public static final NEFMakerNoteMeta WHITE_BALANCE_RB = (NEFMakerNoteMeta) new NEFMakerNoteMeta(names[3], 0x000C, 5).setCount(4);

  public static final NEFMakerNoteMeta TONE_COMPENSATION = new NEFMakerNoteMeta(names[14], 0x0081, 2);

  /**
   * Default 0; the five description values pair by position with the five description strings, so
   * value 6 maps to the fourth string.
   */
  public static final NEFMakerNoteMeta LENS_TYPE =
    (NEFMakerNoteMeta) new NEFMakerNoteMeta(names[15], 0x0083, 1)
      .setCount(1)
      .setDefaultValue(0).setDescriptionValues(new int[]{0, 1, 2, 6, 10})
      .setDescriptions(new String[]{decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")), decode(toChars(""))});

  public static final NEFMakerNoteMeta LENS = (NEFMakerNoteMeta) new NEFMakerNoteMeta(names[17], 0x0084, 5).setCount(4);
  /**
   * Default 0; the four values 0, 4, 7 and 9 pair by position with the four description strings.
   */
  public static final NEFMakerNoteMeta FLASH_USED =
    (NEFMakerNoteMeta)
      new NEFMakerNoteMeta(names[6], 0x0087, 1)
        .setCount(1)
        .setDefaultValue(0)
        .setDescriptionValues(new int[]{0, 4, 7, 9})
        .setDescriptions(new String[]{decode(toChars("")), decode(toChars("")),
          decode(toChars("")), decode(toChars(""))});

  public static final NEFMakerNoteMeta CURVE = new NEFMakerNoteMeta(names[5], 0x008c, 7);

  public static final NEFMakerNoteMeta COLOR_MODE = (NEFMakerNoteMeta) new NEFMakerNoteMeta(names[10], 0x008d, 2).setCount(9);
  public static final NEFMakerNoteMeta LIGHT_TYPE = (NEFMakerNoteMeta) new NEFMakerNoteMeta(names[7], 0x0090, 2).setCount(12);
  public static final NEFMakerNoteMeta HUE = (NEFMakerNoteMeta) new NEFMakerNoteMeta(names[12], 0x0092, 8).setCount(1);

  public static IFDEntryMeta getMeta(int tag) {
    // Reuses the shared lookupKey instead of allocating a key, and matches entries that
    // addToTables2 stored under a MutableInteger of the same tag.
    lookupKey.setValue(tag);
    IFDEntryMeta result = (IFDEntryMeta) byCode.get(lookupKey);
    return result == null ? UNKNOWN : result;
  }

  public static IFDEntryMeta getMeta(String name) {
    IFDEntryMeta result = (IFDEntryMeta) byName2.get(name);
    return result == null ? UNKNOWN : result;
  }

  public NEFMakerNoteMeta(String name, int tag, int[] descriptionValues) {
    super(name, tag, descriptionValues);
    this.flags = 16;
  }

  public NEFMakerNoteMeta(String name, int tag, int type) {
    super(name, tag, type);
    this.flags = 16;
  }

  /**
   * Sends descriptors of this class into byName2 and byCode.
   */
  void register(IFDEntryMeta m) {
    addToTables2(m);
  }

  static void addToTables2(IFDEntryMeta m) {
    byName2.put(m.name, m);
    // Gets a fresh key object per entry because getMeta keeps changing lookupKey.
    byCode.put(new MutableInteger(m.tag), m);
  }

  // single characters carry an additional mask
  private static char[] toChars(String s) {
    char[] cs = s.toCharArray();
    // Only one-character inputs get this extra XOR with 0x60; decode then applies its own keys on
    // top.
    if (cs.length == 1) {
      cs[0] ^= 0x60;
    }
    return cs;
  }

  // undoes the character masking of the stored names
  private static String decode(char[] cs) {
    for (int i = 0; i < cs.length; i++) {
      int mask;
      // Same scheme as elsewhere: the key depends on the index modulo 5, so position 5 reuses the
      // key of position 0.
      switch (i % 5) {
        case 0:
          mask = 19;
          break;
        case 1:
          mask = 32;
          break;
        case 2:
          mask = 76;
          break;
        case 3:
          mask = 10;
          break;
        default:
          mask = 96;
          break;
      }
      cs[i] ^= mask;
    }
    return new String(cs).intern();
  }
}
