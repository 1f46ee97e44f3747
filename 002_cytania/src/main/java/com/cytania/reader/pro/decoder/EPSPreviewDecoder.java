/*
 * Decodes a hex-coded EPS preview as a single tile covering the whole region, built on the first
 * request and cached until clean. createTile seeks to the preview's offset and decodes rows from
 * the top, because a hex row can only be found by reading through the rows before it.
 */
package com.cytania.reader.pro.decoder;

import com.cytania.reader.eps.PreviewDataReader;
import com.cytania.uio.RandomAccessInput;

import java.io.EOFException;
import java.io.IOException;

/**
 * @see ImageDecoder
 */
public class EPSPreviewDecoder extends ImageDecoder {
    PreviewDataReader previewReader;
    DecoderTileI tile;

    public EPSPreviewDecoder(PreviewDataReader dataReader, int x, int y, int width, int height) throws IOException {
        super(dataReader, x, y, width, height);
        this.previewReader = dataReader;
    }

    @Override
    public int getTileWidth() {
        return width;
    }

    @Override
    public int getTileHeight() {
        return height;
    }

    @Override
    public DecoderTileI getTile(int tileX, int tileY) throws IOException {
        // Only tile (0,0) exists; the cached tile is returned on later calls.
        if (tileX != 0 || tileY != 0) return null;
        if (tile == null) {
            tile = createTile();
        }
        return tile;
    }

    @Override
    public void clean() {
        tile = null;
    }


    @Override
    protected int getRowLength(int xSize) {
        int scanline = (xSize * pixelSize + 7) / 8;
        return scanline;
    }

    protected DecoderTileI createTile() throws IOException {
        byte[][] data = new byte[height][];
        RandomAccessInput in = previewReader.getInput();
        in.seek(previewReader.offset);
        // Rows above y are decoded and dropped. E.g. y 2 and height 3 decode rows 0 to 4 and keep
        // rows 2, 3 and 4 at indices 0, 1 and 2, each cut to the region by extractRoi.
        for (int i = 0; i < y + height; i++) {
            byte[] row = new byte[scanline];
            decodeHex(row, in);
            if (i >= y) {
                data[i - y] = extractRoi(row);
            }
        }
        return new DecoderTile(data, bitsPerSample, pixelSize, width);
    }

    private void decodeHex(byte d[], RandomAccessInput in) throws IOException {
        int cnt, i;

        cnt = 0;
        for (i = 0; i < d.length; ++i) {
            int c = in.read();
            if (c == '\n' || c == '\r') {
                // Line breaks don't count toward the row, since the decrement cancels the loop
                // increment.
                --i;
                continue;
            }
            int c2 = in.read();
            // A '%' does not count toward the row either, and the character already read after it
            // is dropped along with it.
            if (c == '%') {
                --i;
                continue;
            }
            if (c < 0 || c2 < 0) {
                throw new EOFException();
            }
            if (c >= PreviewDataReader.decodeTable.length || c2 >= PreviewDataReader.decodeTable.length) {
                throw new IOException("Invalid hex data");
            }
            // Combines the pair as high and low nibble through the preview reader's decode table.
            d[cnt++] = (byte) (PreviewDataReader.decodeTable[c] * 0x10 + PreviewDataReader.decodeTable[c2]);
        }
    }
}
