/*
 * Reads the chunk's type at its offset and hands it, with the same stream, to the base chunk
 * constructor.
 */
package com.cytania.reader.png.chunks.mng;

import com.cytania.reader.png.chunks.png.PngChunk;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.io.IOutils;

import java.io.IOException;

/**
 * eXPI - Snapshot Identification
 */
public class eXPIchunk extends PngChunk {

    public eXPIchunk(RandomAccessInput in, long offset, int length) throws IOException {
        // readType is evaluated as an argument, so it runs before the base constructor receives
        // the stream.
        super(readType(in, offset), in, offset, length);
    }

    /* the chunk type stands at the chunk's offset */
    private static int readType(RandomAccessInput in, long offset) throws IOException {
        in.seek(offset);
        return IOutils.readIntBE(in);
    }
}
