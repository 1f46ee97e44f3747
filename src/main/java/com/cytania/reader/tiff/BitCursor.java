/*
 * Bit position bitPos with abstract steps that set or skip bits, units and boundaries.
 */
package com.cytania.reader.tiff;

abstract class BitCursor {
	int bitPos = 0;

	abstract void fillBits(int numBits);

	abstract void skipBits(int numBits);

	abstract void fillToBoundary();

	abstract void skipToBoundary();

	abstract void skipUnits(int count);
}
