/*
 * Writes a run of number bits of value into a ByteArray as whole 8-bit writes and then number % 8
 * bits, so 10 gives an 8-bit and a 2-bit write; the single position made at construction carries
 * on across calls.
 */
package com.cytania.reader.tiff;

import com.cytania.uio.ba.ByteArray;
import com.cytania.uio.ba.ByteArrayIO;
import com.cytania.uio.ba.Position;

import java.io.IOException;

class ByteArrayBitWriter extends ValueRangeHandler {

  ByteArray data;
  Position position;

  public ByteArrayBitWriter(ByteArray dst) {
    data = dst;
    position = data.createPosition();
  }

  @Override
  void write(int number, int value) throws IOException {
    int nBytes = number / 8;
    int nBits = number % 8;
    for (int i = 0; i < nBytes; i++) {
      ByteArrayIO.write(data, position, value, 8);
    }
    ByteArrayIO.write(data, position, value, nBits);
  }
}
