/*
 * Decodes a MAGN chunk into a fixed sequence of big-endian fields: two 16-bit object ids, a
 * one-byte x method, six 16-bit magnification values, then a one-byte y method. The stream
 * constructor fills data and then parses it. The byte-array constructor skips parsing, so every
 * field stays 0.
 */
package com.cytania.reader.mng;

import com.cytania.reader.png.AbstractChunk;
import com.cytania.uio.RandomAccessRO;

import java.io.IOException;

/**
 * MAGN chunk class for MNG Specification (Chapter 4: Image management chunks)
 * <p/>
 * Magnification
 */
public class MAGNchunk extends AbstractChunk {
    public static final String NAME = "".intern();

    //method_X
    //method_Y
    // 0 Replicate, then delete
    // 1 Replicate, then interpolate (default)

    int firstObjectId;
    int lastObjectId;
    int xMethod;
    int mx;
    int my;
    int ml;
    int mr;
    int mt;
    int mb;
    int yMethod;

    public MAGNchunk(int length, RandomAccessRO in, long filePointer,
                     int chunkType) throws IOException {
        super(length, in, filePointer, chunkType);
        fillData();
        parseData();
    }

    public MAGNchunk(int length, byte[] content, long filePointer) {
        super(length, content, filePointer);
    }

    private void parseData() {
        int pos = 0;
        // A chunk shorter than 18 bytes stops at its first missing byte, and the swallowed
        // out-of-bounds exception leaves fields already read set and later ones at 0; for example,
        // 5 bytes set the two ids and xMethod only.
        try {
            // Each 16-bit field is the high byte shifted left 8 plus the low byte, both masked to
            // 0-255; for example, bytes 0x01 0x02 give 258.
            firstObjectId = ((data[pos++] & 0xff) << 8) + (data[pos++] & 0xff);
            lastObjectId = ((data[pos++] & 0xff) << 8) + (data[pos++] & 0xff);
            xMethod = data[pos++] & 0xff;
            mx = ((data[pos++] & 0xff) << 8) + (data[pos++] & 0xff);
            my = ((data[pos++] & 0xff) << 8) + (data[pos++] & 0xff);
            ml = ((data[pos++] & 0xff) << 8) + (data[pos++] & 0xff);
            mr = ((data[pos++] & 0xff) << 8) + (data[pos++] & 0xff);
            mt = ((data[pos++] & 0xff) << 8) + (data[pos++] & 0xff);
            mb = ((data[pos++] & 0xff) << 8) + (data[pos++] & 0xff);
            yMethod = data[pos++] & 0xff;
        } catch (ArrayIndexOutOfBoundsException e) { }
    }

    public int getFirstObjectID() {
        return firstObjectId;
    }

    public int getLastObjectID() {
        return lastObjectId;
    }

    public int getxMethod() {
        return xMethod;
    }

    public int getMx() {
        return mx;
    }

    public int getMy() {
        return my;
    }

    public int getMl() {
        return ml;
    }

    public int getMr() {
        return mr;
    }

    public int getMt() {
        return mt;
    }

    public int getMb() {
        return mb;
    }

    public int getyMethod() {
        return yMethod;
    }
}
