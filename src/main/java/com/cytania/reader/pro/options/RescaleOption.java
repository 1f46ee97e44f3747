/*
 * Holds a sample bit depth and an endianness flag, optionally with a per-sample bit array, and
 * creates a RescaleUnit.
 */
package com.cytania.reader.pro.options;

import com.cytania.reader.pro.units.IProcUnit;
import com.cytania.reader.pro.units.RescaleUnit;

public class RescaleOption extends IProcOption {
  public final int bps;
  public final int[] bitsPerSample;
  public final boolean bigEndian;

  public RescaleOption(int bps, boolean bigEndian) {
    this.bps = bps;
    // bitsPerSample stays null in this form, while bps is set by both constructors.
    bitsPerSample = null;
    this.bigEndian = bigEndian;
  }

  public RescaleOption(int[] bitsPerSample, boolean bigEndian) {
    this.bitsPerSample = bitsPerSample;
    // bps copies the first entry, so a null array throws NullPointerException and an empty one
    // throws ArrayIndexOutOfBoundsException.
    this.bps = bitsPerSample[0];
    this.bigEndian = bigEndian;
  }

  public IProcUnit createUnit() {
    return new RescaleUnit();
  }
}
