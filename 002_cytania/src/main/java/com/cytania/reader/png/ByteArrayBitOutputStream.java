/*
 * Writes bit fields into a ByteArrayOutputStream2 and carries a mask bit for every value bit. Bits
 * build up in bitbuf and mskbuf, and write8 drains them to the byte stream as value and mask byte
 * pairs. skipBits uses zero-mask writes and byte skips to move forward, and seek moves the byte
 * position first.
 */
package com.cytania.reader.png;

import com.cytania.uio.io.BitOutputStream;
import com.cytania.uio.io.ByteArrayOutputStream2;

import java.io.IOException;

/**
 * Bit Output Stream for Byte Arrays
 */
public class ByteArrayBitOutputStream extends BitOutputStream {
    ByteArrayOutputStream2 byteStream;
    /**
     * One mask bit for each pending bit in bitbuf, shifted in step with it, so both buffers always
     * hold vbits pending bits.
     */
    protected long mskbuf;

    public ByteArrayBitOutputStream(byte[] data) {
        this(new ByteArrayOutputStream2(data));
    }

    public ByteArrayBitOutputStream(ByteArrayOutputStream2 byteStream) {
        super(byteStream);
        this.byteStream = byteStream;
    }

    public void skipBits(int value) {
        // s is the bit count needed to reach the next byte boundary, from 0 to 7: with vbits 3 it
        // is 5, and with vbits 8 the &7 turns 8 into 0.
        int s = 8 - vbits % 8;
        s &= 7;
        if (s <= value) {
            write(0, 0, s);
            value -= s;
            // With vbits 3 and value 20, 5 bits pad to the boundary, 15 remain, one whole byte is
            // skipped and the last 7 bits are written; a remainder of exactly 8 is written as
            // bits.
            if (value > 8) {
                skip(value / 8);
                value %= 8;
            }
        }
        write(0, 0, value);
    }

    @Override
    public void write(int value, int nBits) throws IOException {
        write(value, 0xff, nBits);
    }

    public void write(int value, int mask, int nBits) {
        // skipBits often passes a zero count, which leaves both buffers unchanged.
        if (nBits == 0) {
            return;
        }
        // Value and mask are cut to nBits before shifting in, so their stray high bits cannot
        // overwrite bits already pending.
        value &= BitOutputStream.mask[nBits];
        long msk = mask & BitOutputStream.mask[nBits];
        bitbuf = (bitbuf << nBits) | value;
        mskbuf = (mskbuf << nBits) | msk;
        vbits += nBits;
        write8();

    }

    @Override
    protected void write8() {
        // The loop runs only while more than 8 bits are pending. Each pass shifts the oldest
        // pending bits to the top, keeps the top 8 and passes them with the matching mask byte, so
        // with vbits 10 the upper 8 of the 10 bits are sent.
        while (vbits > 8) {
            int x = (int) (bitbuf << (32 - vbits)) >>> 24;// is 8 bits
            int m = (int) ((mskbuf << (64 - vbits)) >>> 56);
            vbits -= 8;
            if (invertBitOrder) {
                x = flipTable[x] & 0xff;
                m = flipTable[m] & 0xff;
            }
            byteStream.write(x, m);
        }
    }

    @Override
    public void flush() throws IOException {
        super.flush();
        // Clears the mask buffer so leftover mask bits are not paired with the next bits written.
        mskbuf = 0;
    }

    public void resetBuffer() {
        // Drops pending bits and mask bits without writing them.
        vbits = 0;
        bitbuf = 0;
        mskbuf = 0;
    }

    public int skip(int count) {
        return byteStream.skip(count);
    }

    public void seek(int pos) {
        byteStream.seek(pos);
    }

    public void seek(int pos, int bitOffset) {
        // Sets the byte position, then advances bitOffset bits with zero-mask writes; any bits
        // still pending are not cleared first.
        byteStream.seek(pos);
        skipBits(bitOffset);
    }

    public int getPos() {
        // Counts bytes in the byte stream only, not bits still waiting in bitbuf.
        return byteStream.getCount();
    }
}
