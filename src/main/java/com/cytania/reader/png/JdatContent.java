/*
 * Presents the data of several JDAT chunks as one continuous, read-only byte range. The
 * constructor sums the chunk lengths into totalLength. load maps an absolute position to a chunk
 * with findChunk and copies from that chunk's data. It then recurses into the following chunks
 * until the buffer is full or the position passes the end. save and close do nothing.
 */
package com.cytania.reader.png;

import com.cytania.reader.png.chunks.jng.JDATchunk;
import com.cytania.uio.bio.content.Content;
import com.cytania.uio.bio.content.IndexAndStart;

import java.io.IOException;

/**
 * Content of merged JDATchunks
 */
class JdatContent extends Content {
    JDATchunk[] chunks;
    /**
     * Sum of every chunk's length field, set once in the constructor and reported by length().
     */
    long totalLength;

    public JdatContent(JDATchunk[] chunks) {
        this.chunks = chunks;
        for (int i = 0; i < chunks.length; i++) {
            totalLength += chunks[i].length;
        }
    }

    @Override
    public int load(long pos, int dOff, byte[] save) throws IOException {
        IndexAndStart iAs = findChunk(pos);
        if (iAs == null) {
            return 0;
        }
        int i = iAs.index;
        // Offset inside the found chunk; it is below that chunk's int length, so it fits in an
        // int.
        int off = (int)(pos - iAs.start);
        JDATchunk c = chunks[i];
        byte[] cData = c.getData();
        // Take the smaller of what is left in this chunk and what is left in save; e.g. a 10-byte
        // chunk, off 7 and 8 free bytes gives 3.
        int read = Math.min(cData.length - off, save.length - dOff);
        if (read > 0) {
            System.arraycopy(cData, off, save, dOff, read);
            // Room remains, so continue at the next chunk's start; the recursive call returns 0
            // once pos passes the last chunk, which ends the chain.
            if (read < save.length - dOff) {
                int rr = load(pos + read, dOff + read, save);
                read += rr;
            }
        }
        return read;
    }

    @Override
    public void save(long pos, int dOff, byte[] save, int length) throws IOException {
        //not implemented
    }

    @Override
    public long length() throws IOException {
        return totalLength;
    }

    @Override
    public void close() {
        //not implemented
    }

    @Override
    public boolean canReload() {
        return true;
    }

    @Override
    public boolean writable() {
        return false;
    }

    /**
     * Linear scan where chunk i covers [start, start + length); with lengths 5 and 8, pos 6 gives
     * index 1, start 5, and a negative pos or one at or past the total gives null.
     */
    private IndexAndStart findChunk(long pos) {
        long start = 0;
        for (int i = 0; i < chunks.length; i++) {
            final int chSize = chunks[i].length;
            if ((pos >= start) && (pos < start + chSize)) {
                return new IndexAndStart(i, start);
            }
            start += chSize;
        }
        return null;
    }
}
