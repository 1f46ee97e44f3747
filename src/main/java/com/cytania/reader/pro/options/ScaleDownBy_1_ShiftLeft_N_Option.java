/*
 * Stores one final integer N, not checked for range, and creates a ScaleDownBy_1_ShiftLeft_N_Unit
 * on each createUnit call.
 */
package com.cytania.reader.pro.options;

import com.cytania.reader.pro.units.IProcUnit;
import com.cytania.reader.pro.units.ScaleDownBy_1_ShiftLeft_N_Unit;

public class ScaleDownBy_1_ShiftLeft_N_Option extends IProcOption {
  public final int N;

  public ScaleDownBy_1_ShiftLeft_N_Option(int N) {
    this.N = N;
  }

  public IProcUnit createUnit() {
    return new ScaleDownBy_1_ShiftLeft_N_Unit();
  }
}
