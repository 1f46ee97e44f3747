/*
 * Holds a bit index, starting at -1, and the current byte as mutable state.
 */
package com.cytania.reader.ppm;

class PpmBitState {
    int bitIndex = -1;
    int currentByte;
}
