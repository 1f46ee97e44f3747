/*
 * Exposes a DCTImage as a read-only Blob that is meant to be read as a stream: getInputStream
 * decodes the image row by row, while the length is reported as 0, random-access reads return null
 * or 0, and writes and clear do nothing.
 */
package com.cytania.reader.pro.decoder;

import com.cytania.reader.jpeg.enc.DCTImage;
import com.cytania.uio.blob.Blob;

import java.io.IOException;
import java.io.InputStream;

class DctImageBlob extends Blob{
    DCTImage image;

    public DctImageBlob(DCTImage image) {
        this.image = image;
    }
    @Override
    public InputStream getInputStream() throws IOException {
        // Each call returns a new stream, so every reader starts again at the first row.
        return new DctRowInputStream(image);
    }

    @Override
    public void clear() {
        
    }

    @Override
    protected long computeLength() throws IOException {
        return 0;
    }

    @Override
    public byte[] get(long start, int length) throws IOException {
        return null;
    }

    @Override
    public int get(long start, byte[] buffer) throws IOException {
        return 0;
    }

    @Override
    public void set(long start, byte[] buffer) throws IOException {
        
    }

    @Override
    public boolean writable() {
        return false;
    }
}
