/*
 * Reads the fixed-size header from the very start of the input. The byte order is read first and
 * set on the input, so every later multi-byte read follows it.
 */
package com.cytania.reader.raw.ciff;

import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

class CiffHeader {

    //2 bytes
    int byteOrder;
    //4 bytes
    int firstDirOffset;
    //4 bytes
    byte[] signature = new byte[4];
    //4 bytes
    byte[] tag = new byte[4];
    //4 bytes
    int directoryOffset;
    //4 bytes
    int directoryLength;
    //4 bytes
    int flags;

    void read(RandomAccessInput input) throws IOException {
        input.seek(0);
        byteOrder = input.readUnsignedShort();
        // Without this, the following ints would be read in the input's previous byte order.
        input.setByteOrder(byteOrder);
        firstDirOffset = input.readInt();
        input.readFully(signature);
        input.readFully(tag);
        directoryOffset = input.readInt();
        directoryLength = input.readInt();
        flags = input.readInt();
    }
}
