/*
 * Stores a composition width, height and one flags byte as a fixed 9-byte payload, read and
 * written in that order as two 32-bit ints and a byte.
 */
package com.cytania.reader.jp2.box;

import com.cytania.reader.IOParameterBlock;

import java.io.DataOutput;
import java.io.IOException;

/**
 * Composition Options Box (COPT)
 */
public class CompositionOptionsBox extends Box {

    /**
     * size
     */
    int width;
    int height;

    /**
     * other params
     */
    byte flags;

    public CompositionOptionsBox(int width, int height, byte flags) {
        // 4 bytes width, 4 bytes height, 1 byte flags.
        super(9, Signature.COMPOSITION_OPTIONS);
        this.width = width;
        this.height = height;
        this.flags = flags;
    }

    public CompositionOptionsBox(IOParameterBlock pb) throws IOException {
        super(pb);
    }

    public CompositionOptionsBox(IOParameterBlock pb, long length) throws IOException {
        super(pb, length);
    }

    protected void readData() throws IOException {
        width = rai.readInt();
        height = rai.readInt();
        flags = (byte)rai.readByte();
    }

    public void writeBox(DataOutput out) throws IOException {
        writeHeader(out);
        out.writeInt(width);
        out.writeInt(height);
        // Masking turns a negative flags value such as -1 into 255; DataOutput.write(int) emits
        // only that low byte, 0xFF, which readData casts back to -1.
        out.write(flags & 0xff);
    }

    protected void checkSignature() throws IOException {
        assertEquals(Signature.COMPOSITION_OPTIONS);
    }
}
