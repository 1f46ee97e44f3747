/*
 * Names bit ranges inside a long value and extracts them by name. addField stores a BitHelper
 * holding the start and a mask of length low one-bits; getFieldValue shifts the value right by
 * start and applies that mask.
 */
package com.cytania.util;

import java.util.Hashtable;

public class BitField {
  static final int[] masks = new int[64];

  static {
    for (int i = 0; i < masks.length; i++) {
      masks[i] = 1 << i;
    }
  }

  long value;

  protected Hashtable fields = new Hashtable();

  public BitField(long value) {
    this.value = value;
  }

  public long getValue() {
    return value;
  }

  public void setValue(long value) {
    this.value = value;
  }

  /**
   * Adding a name that already exists replaces its earlier field.
   */
  public void addField(int start, int length, String name) {
    fields.put(name, new BitHelper(start, length, name));
  }

  public void removeField(String name) {
    fields.remove(name);
  }

  public int getFieldValue(String name) {
    return getFieldValue(name, value);
  }

  protected int getFieldValue(String name, long value) {
    BitHelper h = (BitHelper) fields.get(name);
    // Example: value 0xF0 with a field at start 4, length 4, has mask 0xF, and (0xF0 >> 4) & 0xF
    // is 15. An unknown name leaves h null and throws NullPointerException.
    int res = (int) ((value >> h.start) & h.mask);
    return res;

  }

  public static class BitHelper {
    int start;

    int length;

    long mask;

    protected String name;

    public BitHelper(int start, int length, String name) {
      this.start = start;
      this.length = length;
      this.name = name;
      for (int i = 0; i < length; i++) {
        mask |= masks[i];
      }
    }

    protected int getStart() {
      return start;
    }

    protected int getLength() {
      return length;
    }
  }
}
