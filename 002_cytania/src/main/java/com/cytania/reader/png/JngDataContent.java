package com.cytania.reader.png;

import com.cytania.reader.png.chunks.jng.JDATchunk;
import com.cytania.uio.bio.content.Content;
import com.cytania.uio.bio.content.IndexAndStart;

import java.io.IOException;

/**
 * Data for JNG images are stored in several JDAT chunks which are read sequentially as
 * if they were one big chunk. JngDataContent wraps these chunks and treats them like one
 * continuous byte array.
 */
class JngDataContent extends Content {
    JDATchunk[] chunks;
    long totalLength;

    public JngDataContent(JDATchunk[] chunks) {
        this.chunks = chunks;
        for (int t = 0; t < chunks.length; t++) {
            totalLength += chunks[t].length;
        }
    }

    public int load(long pos, int destOff, byte[] dest) throws IOException {
        IndexAndStart idx = findChunkAt(pos);
        if (idx == null) {
            return 0;
        }
        int index = idx.index;
        long start = idx.start;
        // offset within the chunk
        int delta = (int) (pos - start);
        byte[] data = chunks[index].getData();

        int toRead = Math.min(data.length - delta, dest.length - destOff);
        if (toRead > 0) {
            System.arraycopy(data, delta, dest, destOff, toRead);
            if (toRead < dest.length - destOff) {
                return toRead + load(pos + toRead, destOff + toRead, dest);
            }
        }
        return toRead;
    }

    public void save(long l, int i, byte[] bytes, int i1) throws IOException {
        // ignore
    }

    public long length() throws IOException {
        return totalLength;
    }

    public void close() {
        // ignore
    }

    public boolean canReload() {
        return true;
    }

    public boolean writable() {
        return false;
    }

    // find chunk index and its start position within the cumulative data buffer
    private IndexAndStart findChunkAt(long pos) {
        long cumulative = 0;
        for (int t = 0; t < chunks.length; t++) {
            int chunkLength = chunks[t].length;
            long chunkStart = cumulative;
            if (pos >= chunkStart && pos < chunkStart + chunkLength) {
                return new IndexAndStart(t, chunkStart);
            }
            cumulative += chunkLength;
        }
        return null;
    }
}
