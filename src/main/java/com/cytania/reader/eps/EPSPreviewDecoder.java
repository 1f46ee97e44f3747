/*
 * Decodes image rows stored as hex text, two digits per byte, read from the reader's input
 * starting at its offset. Both paths seek back to that offset and read from the first row,
 * dropping rows above y: the cached rows behind getRow, filled once on the first call, and the
 * per-call read behind loadTile. Line breaks and '%' chars between digits are skipped. End of
 * input or a code beyond the decode table ends with an exception. Tile width and height are the
 * whole region.
 */
package com.cytania.reader.eps;

import com.cytania.java.geom.IRectangle;
import com.cytania.reader.pro.decoder.DecoderTile;
import com.cytania.reader.pro.decoder.ImageDecoder;
import com.cytania.uio.RandomAccessInput;

import java.io.EOFException;
import java.io.IOException;

public class EPSPreviewDecoder extends ImageDecoder {
    PreviewDataReader reader;
    /**
     * Rows y to y + height - 1 of the region, stored from index 0.
     */
    byte[][] rows;
    boolean rowsLoaded;

    public EPSPreviewDecoder(PreviewDataReader reader, int x, int y, int w, int h) throws IOException {
        super(reader, x, y, w, h);
        this.reader = reader;
    }

    private void loadRows() throws IOException {
        // Set before reading, so loadRows runs at most once per decoder.
        rowsLoaded = true;
        rows = new byte[height][];
        RandomAccessInput in = reader.getInput();
        in.seek(reader.offset);
        // Stops at the image height or after the region's last row, whichever comes first; rows
        // above y are decoded only to move the input forward.
        for (int i = 0, j = 0; i < reader.imageInfo.height && i < y + height; i++) {
            byte[] row = new byte[scanline];
            readHexLine(row, in);
            if (i < y) {
                continue;
            }
            rows[j++] = row;
        }
    }

    protected byte[] getRow(int row) throws IOException {
        if (!rowsLoaded) {
            loadRows();
        }
        // row is an absolute image row, so row y maps to index 0.
        return rows[row - y];
    }

    public int getTileWidth() {
        return width;
    }

    public int getTileHeight() {
        return height;
    }

    public void clean() {
    }

    protected int getRowLength(int w) {
        // Bits rounded up to whole bytes: 10 pixels at 1 bit give (10 + 7) / 8 = 2.
        return (w * pixelSize + 7) / 8;
    }

    protected DecoderTile loadTile(int x, int y, int w, int h) throws IOException {
        byte[][] data = readTile(x, y, w, h);
        return new DecoderTile(new IRectangle(x, y, w, h), data);
    }

    private byte[][] readTile(int x, int y, int w, int h) throws IOException {
        // One array holding h rows of w * pixelSize / 8 bytes back to back; with 8-bit pixels and
        // w 4, tile row 2 starts at byte 8.
        byte[][] rows = new byte[1][h * (w * pixelSize / 8)];
        RandomAccessInput in = reader.getInput();
        in.seek(reader.offset);
        int i = 0;
        int j = 0;
        while (i < reader.imageInfo.height && i < y + h) {
            byte[] row = new byte[scanline];
            readHexLine(row, in);
            if (i++ < y) {
                continue;
            }
            int len = w * pixelSize / 8;
            // Starts at the byte holding pixel x, e.g. x 3 at 8 bits per pixel starts at byte 3.
            System.arraycopy(row, x * pixelSize / 8, rows[0], j++ * len, len);
        }
        return rows;
    }

    private void readHexLine(byte[] line, RandomAccessInput in) throws IOException {
        for (int i = 0; i < line.length; i++) {
            int b = in.read();
            // CR and LF are skipped; decrementing i keeps the same output slot for the next char.
            if (b == 13 || b == 10) {
                i -= 1;
                continue;
            }
            // Only the '%' char itself is dropped, not the rest of its line.
            boolean comment = (b == '%');
            if (comment) {
                --i;
                continue;
            }
            int b1 = in.read();
            // The first digit's value is the high nibble and the second the low: values 4 and 15
            // give 79.
            line[i] = (byte) (hexValue(PreviewDataReader.decodeTable, b) * 16 + hexValue(PreviewDataReader.decodeTable, b1));
        }
    }

    private static int hexValue(int[] table, int b) throws IOException {
        // A negative read marks end of input.
        if (b < 0) {
            throw new EOFException();
        }
        if (b >= table.length) {
            throw new IOException("Invalid hex digit: " + b);
        }
        return table[b];
    }

}
