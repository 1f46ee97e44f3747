/*
 * Base for objects that begin with a header of a 4-byte signature, a 4-byte key and an int length.
 * The constructor reads the header, then calls the overridable readBody. A finally block then
 * seeks to a position computed from offset and length, so the stream lands there whether readBody
 * reads less or throws. read() later re-seeks from the stored offset and repeats the body parse.
 * write emits the header and then writeBody, whose default copies raw bytes fetched through
 * readData.
 */
package com.cytania.reader.ps6.obj;

import com.cytania.uio.RandomAccessInput;

import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;

public class PsdObject {
    protected RandomAccessInput ro;
    /**
     * Position of the first signature byte, captured before the header is read; every later seek
     * is computed from it.
     */
    long offset;
    String signature;
    String key;
    /**
     * Length of object data. Not including 12 bytes of header!
     */
    int length;
    public static boolean skipBody;

    /**
     * readBody runs inside this constructor, before any subclass field initializers or subclass
     * constructor bodies run.
     */
    public PsdObject(RandomAccessInput rai) throws IOException {
        readHeader(rai);
        try {
            readBody();
        } finally {
            seekToEnd();
        }
    }

    private final void readHeader(RandomAccessInput rai) throws IOException {
        ro = rai;
        offset = rai.getFilePointer();
        byte[] buffer = new byte[4];
        rai.readFully(buffer);
        signature = new String(buffer);
        rai.readFully(buffer);
        key = new String(buffer);
        length = rai.readInt();
        // A negative length is rejected here, so the seek arithmetic and the array allocation in
        // readData never see a negative size.
        if (length < 0) {
            throw new IOException("Invalid object length: " + length);
        }
    }

    public final void read() throws IOException {
        ro.seek(offset + 8);
        try {
            readBody();
        } finally {
            seekToEnd();
        }
    }

    protected void readBody() throws IOException {
    }

    private final void seekToEnd() throws IOException {
        // Example: offset 100 and length 20 seek to 128, whatever readBody consumed.
        ro.seek(offset + 8 + length);
    }

    final protected byte[] readData() throws IOException {
        ro.seek(offset + 8);
        checkAvailable(ro, length);
        byte[] tmp = new byte[length];
        ro.readFully(tmp);
        return tmp;
    }

    /**
     * Reads the last byte of the range and then restores the position. A negative read result
     * raises EOFException before the caller allocates its buffer.
     */
    private static void checkAvailable(RandomAccessInput input, long count) throws IOException {
        if (count < 0) {
            throw new IOException("Invalid size: " + count);
        }
        if (count > 0) {
            long pos = input.getFilePointer();
            input.seek(pos + count - 1);
            int b = input.read();
            input.seek(pos);
            if (b < 0) {
                throw new EOFException();
            }
        }
    }

    public final void write(DataOutput output) throws IOException {
        writeHeader(output);
        writeBody(output);
    }

    protected void writeBody(DataOutput output) throws IOException {
        output.write(readData());
    }

    private static String charset = "".intern();

    private final void writeHeader(DataOutput output) throws IOException {
        output.write(signature.getBytes(charset));
        output.write(key.getBytes(charset));
        output.writeInt(length);
    }

    public String getSignature() {
        return signature;
    }

    public String getKey() {
        return key;
    }

    /**
     * @return Returns the length.
     */
    public int getLength() {
        return length;
    }

}
