/*
 * Bit cursor for PpmTokenReader.readBit; a bitIndex of -1 makes the next call load a fresh byte.
 */
package com.cytania.reader.ppm;

/**
 * internal class
 */
class BitBuffer {
  int bitIndex = -1;
  int currentByte;
}
