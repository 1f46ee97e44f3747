/*
 * Joins the data of each PNG chunk, in array order, into one byte stream read a byte at a time,
 * opening the next chunk's data only when the current one runs dry, and returning -1 for good once
 * every chunk is used.
 */
package com.cytania.reader.png;

import com.cytania.reader.png.chunks.PngChunk;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public class PngChunkDataInputStream extends InputStream {
    PngChunk[] chunks;
    ByteArrayInputStream current;
    int chunkIndex;
    boolean ended;

    public PngChunkDataInputStream(PngChunk[] chunks) {
        super();
        this.chunks = chunks;
    }

    public int read() throws IOException {
        if (ended) {
            return -1;
        }
        if (current == null) {
            if (chunkIndex >= chunks.length) {
                ended = true;
                return -1;
            }
            current = new ByteArrayInputStream(chunks[chunkIndex++].getData());
        }

        int retval = current.read();
        if (retval == -1) {
            current = null;
            // Recursing skips chunks whose data is empty; each consecutive empty chunk adds one
            // stack frame.
            return read();
        }
        return retval;
    }

}
