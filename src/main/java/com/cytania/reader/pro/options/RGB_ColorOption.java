/*
 * Holds a source and a destination RGBColor in final fields, storing the given references as
 * passed, and creates a new RGB_ColorUnit on every createUnit call.
 */
package com.cytania.reader.pro.options;

import com.cytania.reader.pro.color.RGBColor;
import com.cytania.reader.pro.units.IProcUnit;
import com.cytania.reader.pro.units.RGB_ColorUnit;

public class RGB_ColorOption extends IProcOption {
  public final RGBColor src;
  public final RGBColor dst;

  public RGB_ColorOption(RGBColor src, RGBColor dst) {
    this.src = src;
    this.dst = dst;
  }

  public IProcUnit createUnit() {
    return new RGB_ColorUnit();
  }
}
