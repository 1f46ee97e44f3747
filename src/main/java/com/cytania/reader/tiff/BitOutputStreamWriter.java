/*
 * Sends a run of number bits of value to a BitOutputStream: 19 gives two 8-bit writes, then a
 * 3-bit write for the remainder.
 */
package com.cytania.reader.tiff;

import com.cytania.uio.io.BitOutputStream;

import java.io.IOException;

class BitOutputStreamWriter extends ValueRangeHandler {

  BitOutputStream output;

  public BitOutputStreamWriter(BitOutputStream output) {
    this.output = output;
  }

  @Override
  void write(int number, int value) throws IOException {
    int nBytes = number / 8;
    int nBits = number % 8;
    for (int i = 0; i < nBytes; i++) {
      output.write(value, 8);
    }
    output.write(value, nBits);
  }
}
