/*
 * Bit writer over a byte array that keeps a parallel mask bit beside each pending data bit and
 * hands whole bytes, with their masks, to the byte output. write shifts bits into bitbuf and
 * mskbuf, and write8 drains them eight at a time. skipBits advances either by writing zero-mask
 * bits or by skipping whole bytes in the output.
 */
package com.cytania.reader.png;

import com.cytania.uio.io.BitOutputStream;
import com.cytania.uio.io.ByteArrayOutputStream2;

import java.io.IOException;

/**
 * Utility class to write to a byte stream bit by bit
 */

public class ByteArrayBitOutputStream extends BitOutputStream {
    ByteArrayOutputStream2 byteOut;

    /**
     * Mask bits are shifted in step with bitbuf, so the one vbits count applies to both.
     */
    protected long mskbuf;

    public ByteArrayBitOutputStream(byte[] data) {
        this(new ByteArrayOutputStream2(data));
    }

    public ByteArrayBitOutputStream(ByteArrayOutputStream2 out) {
        super(out);
        this.byteOut = out;
    }

    public void skipBits(int n) {
        // rest is the number of bits up to the next byte boundary: vbits 11 gives 5, and a
        // multiple of 8 gives 8, which the mask turns into 0.
        int rest = 8 - vbits % 8;
        rest &= 7;
        // fill bit buffer to the next byte
        if (rest <= n) {
            write(0, 0, rest);
            // send more 8 bit blocks to the buffer
            n -= rest;
            // Only more than eight remaining bits are skipped as whole bytes; exactly eight are
            // written as zero bits below, and a short skip only prints a warning.
            if (n > 8) {
                int bytes = n / 8;
                if (skip(bytes) != bytes) {
                    System.err.println(skipWarning);
                }
                n %= 8;
            }
        }
        //put remaining bits to the buffer
        write(0, 0, n);
    }

    public void write(int data, int count) throws IOException {
        write(data, 0xFF, count);
    }

    public void write(int data, int msk, int count) {
        if (count == 0)
            return;

        // Both values are cut to count bits before shifting in, so stray high bits cannot spill
        // into earlier positions.
        data = data & mask[count];
        msk = msk & mask[count];
        bitbuf = bitbuf << count | data;
        mskbuf = mskbuf << count | msk;
        vbits += count;
        write8();
    }

    protected void write8() {
        // Runs while more than eight bits are pending, so up to eight stay buffered until more
        // arrive.
        while (vbits > 8) {
            {
                int temp = (int) (bitbuf << (64 - vbits)) >>> 56;
                // Shifting left by 64 - vbits moves the oldest pending mask bit to the top, and
                // >>> 56 keeps the top eight: with vbits 12 this takes mask bits 11..4.
                int mtemp = (int) (mskbuf << (64 - vbits) >>> 56);
                vbits -= 8;
                if (invertBitOrder) {
                    temp = flipTable[temp] & 255;
                    mtemp = flipTable[mtemp] & 255;
                }
                byteOut.write(temp, mtemp);
            }
        }
    }

    public void flush() throws IOException {
        super.flush();
        mskbuf = 0;
    }

    public void resetBuffer() {
        // Drops pending bits without writing them.
        vbits = 0;
        bitbuf = 0;
        mskbuf = 0;
    }

    public int skip(int i) {
        return byteOut.skip(i);
    }

    public void seek(int i) {
        byteOut.seek(i);
    }

    public void seek(int i, int bits) {
        byteOut.seek(i);
        // skipBits works from the current vbits, which seek leaves unchanged.
        skipBits(bits);
    }

    public int getPos() {
        // Counts only the bytes handed to the output; buffered bits are not included.
        return byteOut.getCount();
    }

    // string constants are stored XOR-encoded
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 127;
                    break;
                case 1:
                    key = 122;
                    break;
                case 2:
                    key = 49;
                    break;
                case 3:
                    key = 3;
                    break;
                default:
                    key = 45;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    private static String skipWarning = decode("");
}
