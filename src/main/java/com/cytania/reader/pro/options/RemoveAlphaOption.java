/*
 * Option with no parameters; each createUnit call returns a new RemoveAlphaUnit.
 */
package com.cytania.reader.pro.options;

import com.cytania.reader.pro.units.IProcUnit;
import com.cytania.reader.pro.units.RemoveAlphaUnit;

public class RemoveAlphaOption extends IProcOption {
  public IProcUnit createUnit() {
    return new RemoveAlphaUnit();
  }
}
