/*
 * Serves each row of the region as a one-row, full-width tile, wrapping the byte array held for
 * that row in rows.
 */
package com.cytania.reader.pro.decoder;

import com.cytania.reader.png.JNGReader;

import java.io.IOException;

public class JngDecoder extends ImageDecoder {
    /**
     * One entry per region row, each cast to byte[] when read; clean sets the array to null.
     */
    Object[] rows;

    public JngDecoder(JNGReader reader, int x, int y, int width, int height) throws IOException {
        super(reader, x, y, width, height);
        rows = new Object[height];
    }

    @Override
    public int getTileWidth() {
        return width; // must return width
    }

    @Override
    public int getTileHeight() {
        return 1; // fake always 1
    }

    @Override
    public DecoderTileI getTile(int tileX, int tileY) throws IOException {
        if (tileX != 0) return null;
        // tileY indexes rows directly, so it must lie in 0 to height-1.
        byte[] row = (byte[]) rows[tileY];
        return new DecoderTile(new byte[][]{row}, bitsPerSample, pixelSize, getTileWidth());
    }

    @Override
    public void clean() {
        rows = null;
    }

}
