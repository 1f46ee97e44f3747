/*
 * Pairs a position in an input stream with a Targa RLE decoder snapshot, so decoding can resume
 * from that point.
 */
package com.cytania.reader.pro.decoder;

import com.cytania.uio.io.TargaRLEInputStream;

class SnapshotPosition {
  /**
   * position in input stream
   */
  long position;
  TargaRLEInputStream.TargaRLE_Snapshot snapshot;

  public SnapshotPosition(long position, TargaRLEInputStream.TargaRLE_Snapshot snapshot) {
    this.position = position;
    this.snapshot = snapshot;
  }
}
