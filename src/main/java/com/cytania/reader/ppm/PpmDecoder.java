/*
 * Decodes a PPMReader's raster by exposing the bytes from its data start to the end of input as
 * one blob and passing that blob through PpmDecodingStream inside the ImageDecoder2 pipeline.
 */
package com.cytania.reader.ppm;

import com.cytania.reader.pro.decoder.DecoderOptions;
import com.cytania.reader.pro.decoder.ImageDecoder2;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.blob.Blob;

import java.io.IOException;
import java.io.InputStream;

public class PpmDecoder extends ImageDecoder2 {
    Blob blob;

    public PpmDecoder(PPMReader reader, int x, int y, int width, int height) throws IOException {
        super(reader, x, y, width, height);

        RandomAccessInput ro = reader.getInput();
        long dataStart = reader.getDataStart();
        long lenght = ro.length() - dataStart;
        // One blob spans all raster data; getStripBlob returns it for every line index.
        blob = new Blob.RoBlob(ro, dataStart, lenght);
    }

    @Override
    public void clean() {

    }

    @Override
    protected DecoderOptions createOptions() {
        return new PpmDecoderOptions(this);
    }

    @Override
    protected Blob getStripBlob(int lineIndex) {
        return blob;
    }

    @Override
    protected Blob getTileBlob(int index) {
        // The raster has no tiles.
        return null;
    }

    @Override
    protected InputStream createFilter(Blob blob, int endian) throws IOException {
        return new PpmDecodingStream(this, blob.getInputStream());
    }

    @Override
    protected int getRowLength(int width) {
        // Bytes per row, rounded up to whole bytes; example: width 10 at a pixelSize of 1 gives
        // (10 + 7) / 8 = 2.
        return (width * pixelSize + 7) / 8;
    }
}
