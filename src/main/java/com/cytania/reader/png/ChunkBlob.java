/*
 * Exposes the data of an ordered array of PngChunk objects as one read-only Blob addressed by a
 * single byte offset. The constructor precomputes where each chunk starts, and findChunk maps an
 * absolute offset back to a chunk index through that table. Both get methods then copy from that
 * chunk's getData array, reaching into at most one following chunk. Writes and clears do nothing,
 * and getInputStream hands the same chunk array to ChunkInputStream for sequential reading.
 */
package com.cytania.reader.png;

import com.cytania.reader.png.chunks.png.PngChunk;
import com.cytania.uio.blob.Blob;

import java.io.IOException;
import java.io.InputStream;

/**
 * Represents the data of a sequence of chunks as Blob<br>
 */
class ChunkBlob extends Blob {

    /**
     * chunks are in the order their data is concatenated; offsets[i] is the summed length of all
     * chunks before i, so offsets[0] stays 0.
     */
    PngChunk[] chunks;
    int[] offsets;

    public ChunkBlob(PngChunk[] chunks) {
        this.chunks = chunks;
        offsets = new int[chunks.length];
        for (int i = 1; i < offsets.length; i++) {
            // Example: chunk lengths 10, 20 and 5 give offsets 0, 10 and 30.
            offsets[i] = offsets[i - 1] + chunks[i - 1].length;
        }
    }

    @Override
    public byte[] get(long off, int len) throws IOException {
        // Example: with offsets 0, 10, 30, off 12 gives index 1 and skip 2.
        int index = findChunk(off);
        int skip = (int) (off - offsets[index]);

        int readAhead = chunks[index].length - skip;
        // When the rest of the chunk already exceeds len, the whole rest is returned, so the
        // result can be longer than len; the last chunk never borrows from a following one.
        if (readAhead > len || index == chunks.length - 1) {
            byte[] ar = new byte[readAhead];
            System.arraycopy(chunks[index].getData(), skip, ar, 0, readAhead);
            return ar;
        } else {
            // the requested range reaches into the next chunk; at most that chunk is added
            readAhead = Math.min(chunks[index + 1].length, len - readAhead);
            // Example: chunk length 10, skip 2, len 15, next chunk length 20: readAhead becomes
            // min(20, 15 - 8) = 7, so buf holds 8 + 7 = 15 bytes.
            byte[] buf = new byte[chunks[index].length - skip + readAhead];
            System.arraycopy(chunks[index].getData(), skip, buf, 0, chunks[index].length - skip);
            System.arraycopy(chunks[index + 1].getData(), 0, buf, chunks[index].length - skip, readAhead);
            return buf;
        }
    }

    @Override
    public int get(long offset, byte[] buf) throws IOException {
        int index = findChunk(offset);
        int skip = (int) (offset - offsets[index]);

        int readAhead = chunks[index].length - skip;
        // Only the remainder of the one chunk containing offset is copied; the returned count
        // tells the caller how many bytes of buf were filled.
        System.arraycopy(chunks[index].getData(), skip, buf, 0, readAhead);
        return readAhead;
    }

    @Override
    public boolean writable() {
        return false;
    }

    @Override
    public void set(long offset, byte[] buf) throws IOException {

    }

    @Override
    public void clear() {

    }

    @Override
    protected long computeLength() throws IOException {
        long l = 0;
        // Sums every chunk length; an empty chunk array gives 0.
        for (int i = 0; true; i++) {
            if (i < chunks.length) {
                l += chunks[i].length;
            } else
                return l;
        }
    }

    private int findChunk(long off) {
        for (int i = 0; true; i++) {
            if (i < offsets.length) {
                long offset = offsets[i];
                // code compares a chunk start with off; the first chunk starting after off means
                // the one before contains it, e.g. off 10 with offsets 0, 10, 30 returns index 1.
                int code = (offset < off) ? -1 : ((offset == off) ? 0 : 1);
                if (code > 0) {
                    return i - 1;
                }
            } else
                // the offset lies in the last chunk
                return offsets.length - 1;
        }
    }

    @Override
    public InputStream getInputStream() throws IOException {
        return new ChunkInputStream(chunks);
    }


}
