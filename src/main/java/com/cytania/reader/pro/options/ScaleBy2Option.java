/*
 * Option with no parameters; each createUnit call returns a new ScaleBy2Unit.
 */
package com.cytania.reader.pro.options;

import com.cytania.reader.pro.units.IProcUnit;
import com.cytania.reader.pro.units.ScaleBy2Unit;

public class ScaleBy2Option extends IProcOption {
  public IProcUnit createUnit() {
    return new ScaleBy2Unit();
  }
}
