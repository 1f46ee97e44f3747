/*
 * Wraps an existing IFDEntry, or a fresh one built from a meta and count, and lets an in-memory
 * array replace its value. Tag, type, description and raw bytes are still forwarded to the wrapped
 * entry. Each getter prefers local state: once setValue has run, getValue and getCount return the
 * stored array and its length, and getIn returns a locally set stream if there is one. The typed
 * setValue overloads check the wrapped entry's type code before accepting an array, so a meta must
 * be in place first, which the array constructors ensure by filling delegate before calling them.
 * Writing is refused with an IOException.
 */
package com.cytania.reader.tiff;

import com.cytania.uio.RandomAccessRO;

import java.io.IOException;

public class IFDEntryClone extends IFDEntry {
  /**
   * Supplies metadata, and also value and count until setValue stores an array; when it is passed
   * to the first constructor, the caller's entry is shared with this clone.
   */
  IFDEntry delegate;

  /**
   * Null means getValue, getCount and isOffset defer to delegate.
   */
  Object value;

  public IFDEntryClone(IFDEntry delegate) {
    this.delegate = delegate;
    // Only the value offset is taken over here; count and meta are still read through delegate.
    this.valueOffset = delegate.valueOffset;
  }

  public IFDEntryClone(IFDEntryMeta meta, int count, byte[] value) {
    delegate = new IFDEntry();
    this.delegate.entryMeta = meta;
    this.delegate.count = count;
    // setValue reads getType through delegate.entryMeta, so meta and count must be assigned before
    // this call.
    setValue(value);
  }

  public IFDEntryClone(IFDEntryMeta meta, int count, short[] value) {
    delegate = new IFDEntry();
    this.delegate.entryMeta = meta;
    this.delegate.count = count;
    setValue(value);
  }

  public IFDEntryClone(IFDEntryMeta meta, int count, int[] value) {
    delegate = new IFDEntry();
    this.delegate.entryMeta = meta;
    this.delegate.count = count;
    setValue(value);
  }

  public IFDEntryClone(IFDEntryMeta meta, int count, float[] value) {
    delegate = new IFDEntry();
    this.delegate.entryMeta = meta;
    this.delegate.count = count;
    setValue(value);
  }

  public IFDEntryClone(IFDEntryMeta meta, int count, double[] value) {
    delegate = new IFDEntry();
    this.delegate.entryMeta = meta;
    this.delegate.count = count;
    setValue(value);
  }


  void prepare() throws IOException {
  }

  boolean isValidValue() {
    return delegate.isValidValue();
  }

  public RandomAccessRO getIn() {
    // Falls back to the delegate's stream when no stream was set on this clone.
    return in == null ? delegate.getIn() : in;
  }

  public void setIn(RandomAccessRO in) {
    this.in = in;
  }

  public IFDEntryMeta getEntryMeta() {
    return delegate.getEntryMeta();
  }

  public int getCount() {
    // valueCount is set together with value in setValue, which is why the null check on value
    // decides which count is used.
    return value == null ? delegate.getCount() : valueCount;
  }

  public int compareTo(IFDEntry another) {
    if (another instanceof IFDEntryClone) {
      // Unwraps a clone argument so that two clones compare as their delegates do.
      another = ((IFDEntryClone) another).delegate;
    }
    return delegate.compareTo(another);
  }

  public long getEntryOffset() {
    // A clone has no position of its own inside a directory, so it reports -1.
    return -1;
  }

  public boolean isOffset() {
    // With a local array, the out-of-line decision follows from getFieldLength exceeding 4 bytes
    // rather than from the delegate's stored flag.
    return value != null ? getFieldLength() > 4 : delegate.isOffset();
  }

  public Object getValue() throws IOException {
    return value != null ? value : delegate.getValue();
  }

  public void setValueOffset(long offset) {
    this.valueOffset = offset;
  }

  public void writeValue() throws IOException {
    throw new IOException(messages[0]);
  }

  public void writeRawValue() throws IOException {
    throw new IOException(messages[0]);
  }

  public byte[] getRawValue() throws IOException {
    // Raw bytes always come from delegate, even after setValue has replaced the value.
    return delegate.getRawValue();
  }

  public String getDescription() {
    return delegate.getDescription();
  }

  public int getType() {
    return delegate.getType();
  }

  public String getTypeAsString() {
    return delegate.getTypeAsString();
  }

  public int getTag() {
    return delegate.getTag();
  }

  public void setValue(int[] value) {
    int type = getType();
    // Only these type codes accept an int array. For example, an entry of type 3 given an int[]
    // throws, and the message names the expected type and the entry's actual type.
    if (type == 4 || type == 9 || type == 5 || type == 10 || type == 13) {
      this.value = value;
      this.valueCount = value.length;
      if (!IFDEntryMeta.flag) {
        return;
      }
    }
    throw new IllegalArgumentException(messages[2] + IFDEntryMeta.getType(4) + messages[1] + delegate.getTypeAsString() + "");
  }

  public void setValue(short[] value) {
    int type = getType();
    // Only codes 3 and 8 accept a short array; any other code leaves value untouched and throws.
    if (type == 3 || type == 8) {
      this.value = value;
      this.valueCount = value.length;
      if (!IFDEntryMeta.flag) {
        return;
      }
    }
    throw new IllegalArgumentException(messages[2] + IFDEntryMeta.getType(3) + messages[1] + delegate.getTypeAsString() + "");
  }

  public void setValue(byte[] value) {
    int type = getType();
    // Five type codes accept a byte array, including 0; anything else throws without storing the
    // array.
    if (type == 1 || type == 6 || type == 0 || type == 2 || type == 7) {
      this.value = value;
      this.valueCount = value.length;
      if (!IFDEntryMeta.flag) {
        return;
      }
    }
    throw new IllegalArgumentException(messages[2] + IFDEntryMeta.getType(1) + messages[1] + delegate.getTypeAsString() + "");
  }

  public void setValue(float[] value) {
    if (getType() == 11) {
      this.value = value;
      this.valueCount = value.length;
      if (!IFDEntryMeta.flag) {
        return;
      }
    }
    throw new IllegalArgumentException(messages[2] + IFDEntryMeta.getType(11) + messages[1] + delegate.getTypeAsString() + "");

  }

  public void setValue(double[] value) {
    if (getType() == 12) {
      this.value = value;
      this.valueCount = value.length;
      if (!IFDEntryMeta.flag) {
        return;
      }
    }
    throw new IllegalArgumentException(messages[2] + IFDEntryMeta.getType(12) + messages[1] + delegate.getTypeAsString() + "");
  }

  /**
   * Message texts for the exceptions above, built once when the class loads.
   */
  private static String[] messages;

  static {
    messages = new String[]{decode(""), decode(""), decode("")};
  }

  // undoes the character masking of the stored message texts
  private static String decode(String s) {
    char[] cs = s.toCharArray();
    for (int i = 0; i < cs.length; i++) {
      int mask;
      // Each char is XORed with a key chosen by its index modulo 5, so the five keys repeat along
      // the string; for example, index 7 uses the case-2 key.
      switch (i % 5) {
        case 0:
          mask = 67;
          break;
        case 1:
          mask = 45;
          break;
        case 2:
          mask = 103;
          break;
        case 3:
          mask = 56;
          break;
        default:
          mask = 116;
          break;
      }
      cs[i] ^= mask;
    }
    // Interned, so equal results share one String instance.
    return new String(cs).intern();
  }
}
