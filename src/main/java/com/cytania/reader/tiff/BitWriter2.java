package com.cytania.reader.tiff;

/**
 * Class is used to write correct bits into tile/strip
 */
class BitWriter2 extends BitCursor {
	private int unitSize;

	protected byte[] buffer;

	protected int lineBitNum;

	/**
	 * @param buffer byte buffer for tile/stip
	 * @param unitSize lineSize variable (for strips)
	 */
	public BitWriter2(byte[] buffer, int unitSize) {
		this.buffer = buffer;
		this.unitSize = unitSize;
	}

	/**
	 * set 'numBits' bits to 1 starting from current position
	 * 
	 * @param numBits
	 */
	void fillBits(int numBits) {
		int end = bitPos + numBits;
		int index = bitPos >> 3;
		if (index >= buffer.length) {
			return;
		}
		int bitInByte = bitPos & 7;
		if (bitInByte > 0) {
			int mask = (1 << (7 - bitInByte));
			byte b = buffer[index];
			// first set bits up to the end of the current byte
			while (mask > 0 && bitPos < end) {
				b |= mask;
				mask >>= 1;
				bitPos++;
			}
			buffer[index] = b;
		}
		index = bitPos >> 3;
		// fill next bytes
		while (bitPos < (end - 7)) {
			buffer[index++] = (byte) 0xFF;
			bitPos += 8;
		}
		while (bitPos < end) {
			// set fraction bits
			buffer[(bitPos >> 3)] |= (1 << (7 - (bitPos & 7)));
			bitPos++;
		}
	}

	/**
	 * move position to next multiplicity of unitSize
	 */
	void skipToBoundary() {
		int mod = bitPos % unitSize;
		if (mod != 0) {
			skipBits(unitSize - mod);
		}
	}

	/**
	 * fill all bits from current position till next multiplicity of unitSize
	 */
	void fillToBoundary() {
		int mod = bitPos % unitSize;
		if (mod != 0) {
			fillBits(unitSize - mod);
		}
	}

	void skipBits(int numBits) {
		bitPos += numBits;
	}

	void skipUnits(int numUnits) {
		bitPos += (numUnits * unitSize);
	}
}
