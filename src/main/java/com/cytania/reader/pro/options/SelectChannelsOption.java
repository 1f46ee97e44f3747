/*
 * Records how channels are to be selected: by an index array, by color names, or by one of two
 * modes that need no array, with optionsType telling which one applies; createUnit returns a
 * SelectChannelsUnit.
 */
package com.cytania.reader.pro.options;

import com.cytania.reader.pro.units.IProcUnit;
import com.cytania.reader.pro.units.SelectChannelsUnit;

/**
 * Option that selects image channels, either by index or by color name.
 */
public class SelectChannelsOption extends IProcOption {
  /**
   * Built once in the static initializer; it is placed before the rejected value in the
   * IllegalArgumentException message.
   */
  private static final String errorPrefix;

  static {
    char[] chars = "".toCharArray();
    for (int i = 0; i < chars.length; i++)
      chars[i] = (char) (chars[i] ^ (i % 5 == 0 ? 'b' : i % 5 == 1 ? 'u' : i % 5 == 2 ? 'D' : i % 5 == 3 ? 'm' : '\21'));
    errorPrefix = (new String(chars)).intern();
  }

  public static final int TYPE_CHANNELS = 1;
  public static final int TYPE_COLORS = 2;
  public static final int TYPE_REMOVE_WASTE = 3;
  public static final int TYPE_ADJUST = 4;
  /**
   * Fixed at construction: TYPE_CHANNELS leaves colorNames null, TYPE_COLORS leaves channels null,
   * and the other two types leave both null.
   */
  public final int optionsType;
  int[] channels;
  String[] colorNames;

  public SelectChannelsOption(String[] colorNames) {
    this.colorNames = colorNames;
    optionsType = TYPE_COLORS;
  }

  public SelectChannelsOption(int[] channels) {
    this.channels = channels;
    optionsType = TYPE_CHANNELS;
  }

  /**
   * Accepts only TYPE_ADJUST and TYPE_REMOVE_WASTE; passing TYPE_CHANNELS (1) or TYPE_COLORS (2)
   * here throws, since those types are built from an array.
   */
  public SelectChannelsOption(int type) {
    switch (type) {
      case TYPE_ADJUST:
      case TYPE_REMOVE_WASTE: {
        optionsType = type;
        return;
      }
      default:
        throw new IllegalArgumentException(errorPrefix + type);
    }
  }

  public IProcUnit createUnit() {
    return new SelectChannelsUnit();
  }

  /**
   * Returns the array given to the constructor, or null when the option was built another way.
   */
  public int[] getChannels() {
    return channels;
  }

  public String[] getColorNames() {
    return colorNames;
  }

  public static SelectChannelsOption removeWaste() {
    return new SelectChannelsOption(TYPE_REMOVE_WASTE);
  }

  public static SelectChannelsOption adjustToColorSpace() {
    return new SelectChannelsOption(TYPE_ADJUST);
  }
}
