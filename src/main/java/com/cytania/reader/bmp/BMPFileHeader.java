/*
 * Reads and writes the 14-byte header that opens a bitmap file. The reading constructor consumes
 * exactly this header, so the info header can be read right after it, and writeValues emits the
 * same layout. The two isBMP checks look only at the two-byte signature; the stream form restores
 * the position, so a reader can test before it parses.
 */
package com.cytania.reader.bmp;

import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.RandomAccessOutput;

import java.io.IOException;

/**
 * The 14-byte file header of a bitmap (little endian): "BM", file size, two reserved words and the
 * offset of the pixel data.
 */
class BMPFileHeader {
    static final int SIZE = 14;

    int fileSize;
    int offset2bits;

    BMPFileHeader(int fileSize, int offset2bits) {
        this.fileSize = fileSize;
        this.offset2bits = offset2bits;
    }

    /**
     * Reads the header at the stream's position and leaves the stream behind it.
     */
    BMPFileHeader(RandomAccessInput ro) throws IOException {
        // Skips the two signature bytes, which isBMP has already checked; the ints are read in
        // whatever byte order the caller has set on the stream.
        ro.skipBytes(2);
        fileSize = ro.readInt();
        // Skips both reserved two-byte words in one step.
        ro.skipBytes(4);
        offset2bits = ro.readInt();
    }

    int getOffset() {
        return offset2bits;
    }

    void writeValues(RandomAccessOutput out) throws IOException {
        out.write('B');
        out.write('M');
        out.writeInt(fileSize);
        // A single zero int fills both reserved words, which keeps the header at SIZE bytes.
        out.writeInt(0);
        out.writeInt(offset2bits);
    }

    static boolean isBMP(byte[] data) {
        // Null input, or fewer than two bytes, counts as not a bitmap instead of throwing.
        return data != null && data.length >= 2 && data[0] == 'B' && data[1] == 'M';
    }

    /**
     * Checks the signature at the stream's position, leaving the position unchanged.
     */
    static boolean isBMP(RandomAccessInput ro) throws IOException {
        long pos = ro.getFilePointer();
        byte[] b = new byte[2];
        ro.readFully(b);
        ro.seek(pos);
        return isBMP(b);
    }
}
