/*
 * Writes bits most-significant first into a caller-supplied byte array: fillOnes sets runs of 1
 * bits from bitPosition, the skip methods advance bitPosition without touching bits, and the
 * boundary methods round bitPosition up to a multiple of the bits-per-sample unit.
 */
package com.cytania.reader.tiff;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

class BitBufferWriter extends AbstractBitStream {

    protected int lineBitNum;

    protected byte[] buffer;

    private int alignmentBits;

    public BitBufferWriter(byte[] buffer, int bps) {
        this.buffer = buffer;
        this.alignmentBits = bps;
    }

    public InputStream getInputStream() {
        return new ByteArrayInputStream(buffer);
    }

    /**
     * Sets count bits to 1 in three passes: the rest of a partial byte, then whole bytes, then
     * single bits; e.g. bitPosition 5, count 12 sets bits 5 to 7 of byte 0, then all of byte 1,
     * then the top bit of byte 2, ending at 17.
     */
    @Override
    void fillOnes(int count) {
        int finalBit = bitPosition + count;
        int bufferPos = bitPosition >> 3;
        if(bufferPos >= buffer.length) {
            return;
        }
        int bitsInFirstByte = bitPosition & 0x07;

        // fill first (incomplete) byte
        if(bitsInFirstByte > 0) {
            byte bb = buffer[bufferPos];
            int bitsToWrite = 7 - bitsInFirstByte;
            for(int f = 1 << bitsToWrite; f > 0 && bitPosition < finalBit; f >>= 1, bitPosition++) {
                bb |= f;
            }
            buffer[bufferPos] = bb;
        }

        // fill whole bytes
        for(bufferPos = bitPosition >> 3; bitPosition < (finalBit - 7); bufferPos++, bitPosition += 8) {
            buffer[bufferPos] = (byte) 0xff;
        }
        // fill with bits
        for(; bitPosition < finalBit; bitPosition++) {
            bufferPos = bitPosition >> 3;
            int bitPos = bitPosition & 0x07;
            buffer[bufferPos] |= (1 << (7 - bitPos));
        }
    }

    @Override
    void skipToUnitBoundary() {
        // Rounds up to the next multiple of alignmentBits, e.g. position 13 with unit 8 skips 3
        // bits to 16; an aligned position stays where it is.
        int rest = bitPosition % alignmentBits;
        if(rest != 0) {
            skipBits(alignmentBits - rest);
        }
    }

    @Override
    void fillToUnitBoundary() {
        int rest = bitPosition % alignmentBits;
        if(rest != 0) {
            fillOnes(alignmentBits - rest);
        }
    }

    @Override
    void skipBits(int bitsToSkip) {
        this.bitPosition += bitsToSkip;
    }

    @Override
    void skipUnits(int unitsToSkip) {
        bitPosition += (alignmentBits * unitsToSkip);
    }
}
