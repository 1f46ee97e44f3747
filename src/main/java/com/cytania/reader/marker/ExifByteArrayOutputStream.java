/*
 * Byte buffer presized to the owner's length, with a writeTo that copies its contents into a
 * DataOutput.
 */
package com.cytania.reader.marker;

import java.io.ByteArrayOutputStream;
import java.io.DataOutput;
import java.io.IOException;

class ExifByteArrayOutputStream extends ByteArrayOutputStream {
    final ExifApp1 owner;

    public ExifByteArrayOutputStream(ExifApp1 owner) {
        super(owner.length);
        this.owner = owner;
    }

    public void writeTo(DataOutput out) throws IOException {
        // Writes only count bytes, never the spare capacity.
        out.write(buf, 0, count);
    }
}
