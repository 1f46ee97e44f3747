/*
 * Streams the bytes of an array of PngChunk objects one after another in index order, wrapping
 * each chunk's getData array in a ByteArrayInputStream while it is being read.
 */
package com.cytania.reader.png;

import com.cytania.reader.png.chunks.png.PngChunk;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * InputStream that combines the data of chunks into a continuous stream
 */
class ChunkInputStream extends InputStream {

    PngChunk[] chunks;

    /**
     * index is the next chunk to open, stream is the current chunk's reader or null between
     * chunks, and ended latches once every chunk has been used.
     */
    int index;
    ByteArrayInputStream stream;
    boolean ended;

    public ChunkInputStream(PngChunk[] chunks) {
        this.chunks = chunks;
    }

    @Override
    public int read() throws IOException {
        if (ended)
            return -1;
        if (stream == null) {
            if (index < chunks.length) {
                stream = new ByteArrayInputStream(chunks[index++].getData());
            } else {
                ended = true;
                return -1;
            }
        }
        int r = stream.read();
        if (r == -1) {
            stream = null;
            // Recursing moves on to the next chunk, so empty chunks are skipped, each adding one
            // call level.
            return read();
        }
        return r;
    }


}
