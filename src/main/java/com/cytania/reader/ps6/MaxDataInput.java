/*
 * Wraps a DataInput so that no more than limit bytes are taken through it; a limit of 0 means
 * unbounded. Each read first asks available(want) how many of its bytes remain, reads that many
 * from the wrapped input and adds them to consumed via incr. A multi-byte value cut short by the
 * limit is built from the bytes left, with the rest zero-filled, using Transformer and the
 * byteOrder setting. When nothing remains, LengthExceededException is thrown.
 */
package com.cytania.reader.ps6;

import com.cytania.uio.Transformer;
import com.cytania.uio.io.IOutils;

import java.io.CharArrayWriter;
import java.io.DataInput;
import java.io.IOException;

public class MaxDataInput implements DataInput {

    DataInput input;
    /**
     * 0 disables the limit in both available methods.
     */
    final long limit;
    /**
     * Counts only bytes taken through this wrapper; reads made directly on the wrapped input are
     * not included.
     */
    long consumed;
    /**
     * Compared with 19789 only when a partial value is assembled; full-width reads use the wrapped
     * input's own readShort, readInt and so on.
     */
    final int byteOrder;

    public MaxDataInput(DataInput input, long limit) {
        this.input = input;
        this.limit = limit;
        // 19789 (0x4D4D, "MM") selects big endian
        this.byteOrder = 19789;
    }

    /**
     * Any byteOrder other than 19789 passes false to Transformer.
     */
    public MaxDataInput(DataInput input, long limit, int byteOrder) {
        this.input = input;
        this.limit = limit;
        this.byteOrder = byteOrder;
    }

    public void readFully(byte[] b) throws IOException {
        readFully(b, 0, b.length);
    }

    /**
     * Reads only what remains before throwing, so b holds the partial data: with 3 bytes left and
     * len 8, three bytes are copied, consumed grows by 3 and the exception carries 5.
     */
    public void readFully(byte[] b, int off, int len) throws IOException {
        int availLen = available(len);
        input.readFully(b, off, availLen);
        incr(availLen);
        if (availLen < len) {
            throw new LengthExceededException(len - availLen);
        }
    }

    /**
     * Skips at most the remaining bytes and returns that count; with none left it throws instead
     * of returning 0. consumed grows by the amount requested from the wrapped input, not by the
     * value its skipBytes returns.
     */
    public int skipBytes(int b) throws IOException {
        int availLen = available(b);
        if (availLen > 0) {
            input.skipBytes(availLen);
            incr(availLen);
            return availLen;
        } else {
            throw new LengthExceededException(b);
        }
    }

    public boolean readBoolean() throws IOException {
        if (available(1) > 0) {
            incr(1);
            return input.readBoolean();
        }
        throw new LengthExceededException(1);
    }

    public byte readByte() throws IOException {
        if (available(1) > 0) {
            incr(1);
            return input.readByte();
        }
        throw new LengthExceededException(1);
    }

    public int readUnsignedByte() throws IOException {
        if (available(1) > 0) {
            incr(1);
            return input.readUnsignedByte();
        }
        throw new LengthExceededException(1);
    }

    /**
     * With one byte left, that byte fills a[0] and a[1] stays 0 before conversion.
     */
    public short readShort() throws IOException {
        int availLen = available(2);
        if (availLen == 2) {
            incr(2);
            return input.readShort();
        }
        if (availLen == 1) {
            incr(1);
            byte a[] = new byte[2];
            a[0] = input.readByte();
            return (short) Transformer.byteToShort(a, 0, byteOrder == 19789);
        }
        throw new LengthExceededException(1);
    }

    public int readUnsignedShort() throws IOException {
        int availLen = available(2);
        if (availLen == 2) {
            incr(2);
            return input.readUnsignedShort();
        }
        if (availLen == 1) {
            incr(1);
            byte a[] = new byte[2];
            a[0] = input.readByte();
            return Transformer.byteToShort(a, 0, byteOrder == 19789);
        }
        throw new LengthExceededException(1);
    }

    public char readChar() throws IOException {
        int availLen = available(2);
        if (availLen == 2) {
            incr(2);
            return input.readChar();
        }
        if (availLen == 1) {
            incr(1);
            byte a[] = new byte[2];
            a[0] = input.readByte();
            return (char) Transformer.byteToChar(a, 0, byteOrder == 19789);
        }
        throw new LengthExceededException(1);
    }

    public int readInt() throws IOException {
        boolean testing = PSDutils.stopRequested;
        int availLen = available(4);
        if (availLen == 4) {
            incr(4);
            return input.readInt();
        }
        // For a partial int, the remaining bytes fill a from index 0 and the rest stay 0: with 3
        // bytes left, a[3] is 0.
        if (availLen > 0) {
            incr(availLen);
            byte[] a = new byte[4];
            a[0] = input.readByte();
            for (int i = 1; i < availLen; i++) {
                a[i] = input.readByte();
                if (testing) break;
            }
            return Transformer.byteToInt(a, 0, byteOrder == 19789);
        }
        throw new LengthExceededException(1);
    }

    public long readLong() throws IOException {
        boolean testing = PSDutils.stopRequested;
        int availLen = available(8);
        if (availLen == 8) {
            incr(8);
            return input.readLong();
        }
        if (availLen > 0) {
            incr(availLen);
            byte[] a = new byte[8];
            a[0] = input.readByte();
            for (int i = 1; i < availLen; i++) {
                a[i] = input.readByte();
                if (testing) break;
            }
            return Transformer.byteToLong(a, 0, byteOrder == 19789);
        }
        throw new LengthExceededException(1);
    }

    public float readFloat() throws IOException {
        boolean testing = PSDutils.stopRequested;
        int availLen = available(4);
        if (availLen == 4) {
            incr(4);
            return input.readFloat();
        }
        if (availLen > 0) {
            incr(availLen);
            byte[] a = new byte[4];
            a[0] = input.readByte();
            for (int i = 1; i < availLen; i++) {
                a[i] = input.readByte();
                if (testing) break;
            }
            return Transformer.byteToFloat(a, 0, byteOrder == 19789);
        }
        throw new LengthExceededException(1);
    }

    public double readDouble() throws IOException {
        boolean testing = PSDutils.stopRequested;
        int availLen = available(8);
        if (availLen == 8) {
            incr(8);
            return input.readDouble();
        }
        if (availLen > 0) {
            incr(availLen);
            byte[] a = new byte[8];
            a[0] = input.readByte();
            for (int i = 1; i < availLen; i++) {
                a[i] = input.readByte();
                if (testing) break;
            }
            return Transformer.byteToDouble(a, 0, byteOrder == 19789);
        }
        throw new LengthExceededException(1);
    }

    /**
     * Reads until '\n', '\r', a byte of -1 or the remaining limit, and keeps the terminator in the
     * result. After '\r' one more byte is read, and it is appended only when it is '\n'.
     */
    public String readLine() throws IOException {
        boolean testing = PSDutils.stopRequested;
        CharArrayWriter caw = new CharArrayWriter();
        int available = available();
        int counter = 0;
        boolean shouldStop = false;
        while (!shouldStop && counter < available) {
            byte b = input.readByte();
            counter++;
            caw.write(b);
            switch (b) {
                case '\r':
                    shouldStop = true;
                    if (input.readByte() == '\n') {
                        caw.write('\n');
                        counter++;
                    }
                    break;
                case '\n':
                case -1:
                    shouldStop = true;
                    break;
            }
            if (testing) break;
        }
        // consumed is updated once, after the loop, with the counted bytes.
        incr(counter);
        return caw.toString();
    }

    public final String readUTF() throws IOException {
        // The unsigned-short length prefix is counted against the limit before the body is read.
        return readUTF(readUnsignedShort());
    }

    public final String readUTF(int len) throws IOException {
        byte buf[] = new byte[len];
        // If fewer than len bytes remain, readFully throws LengthExceededException, so no string
        // is built.
        readFully(buf, 0, len);
        return IOutils.readUTF(buf);
    }

    /**
     * Returns want while consumed + want stays below limit, else what is left: with limit 10,
     * consumed 8 and want 4, it returns 2.
     */
    protected int available(int want) {
        if (limit == 0) {
            return want;
        }
        if (consumed + want < limit) {
            return want;
        }
        return (int) (limit - consumed) & 0x7FFFFFFF;
    }

    public int available() {
        if (limit == 0) {
            return Integer.MAX_VALUE;
        }
        // Math.max clamps an overrun to 0; an unlimited wrapper reports Integer.MAX_VALUE instead.
        return (int) Math.max(0, limit - consumed) & 0x7FFFFFFF;
    }

    protected void incr(long b) {
        consumed += b;
    }

}
