/*
 * Holds a stream position and a PackBits decoder snapshot for each data unit, in two parallel
 * arrays of equal length, plus the stream they refer to.
 */
package com.cytania.reader.pro.decoder;

import com.cytania.uio.io.PackBitsInputStream;

import java.io.InputStream;

class PackBitsState {
  long[] positions;
  InputStream stream;
  PackBitsInputStream.PackBitsSnapshot[] snapshots;

  public PackBitsState(int numDataUnits) {
    positions = new long[numDataUnits];
    snapshots = new PackBitsInputStream.PackBitsSnapshot[numDataUnits];
  }

}
