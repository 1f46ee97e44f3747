/*
 * Decodes EPS image data row by row, each row being one full-width tile. Hex rows have no fixed
 * byte length, so a row's start is only known once the row before it has been read. decodeRow
 * therefore reads any unread earlier rows in dummy mode to fill rowOffsets, then reads the
 * requested row. Rows are either packed (blockSize 1, one byte array per row) or planar (one array
 * of blockSize bytes per sample), and their data is raw bytes for format 1 or hex text for formats
 * 0 and 2.
 */
package com.cytania.reader.pro.decoder;

import com.cytania.reader.eps.ImageDataReader;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.io.HexInputStream;

import java.io.EOFException;
import java.io.IOException;

/**
 * Decodes row after row. Rows before the requested one are read first so that
 * the start offset of each row is known.
 */
public class EPSImageDataDecoder extends ImageDecoder {
    ImageDataReader dataReader;
    // start offset of each row; entry row + 1 is filled after reading row
    long[] rowOffsets;
    /**
     * Count of rows whose end offset is known; rowOffsets entries 0 to decodedRows are valid.
     */
    int decodedRows;

    public EPSImageDataDecoder(ImageDataReader dataReader, int x, int y, int width, int height) throws IOException {
        super(dataReader, x, y, width, height);
        this.dataReader = dataReader;
        // One slot more than there are rows, so that reading the last row can store its end
        // offset.
        this.rowOffsets = new long[height + 1];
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
        // Only column 0 exists, and rows outside 0 to height-1 give null rather than an exception.
        if (tileX != 0 || tileY < 0 || tileY >= height) return null;
        return decodeRow(tileY);
    }

    @Override
    public void clean() {
    }

    @Override
    protected int getRowLength(int xSize) {
        // Bits are rounded up to whole bytes, e.g. 10 pixels of 12 bits: (120+7)/8 = 15.
        return (xSize * pixelSize + 7) / 8;
    }

    private DecoderTileI decodeRow(int row) throws IOException {
        // Example: asking for row 3 while decodedRows is 0 reads rows 0, 1 and 2 without building
        // tiles, which leaves decodedRows at 3, then reads row 3 itself. Asking again for an
        // earlier row skips this loop and seeks straight back to that row.
        while (row > decodedRows) {
            decodeBlock();
        }
        if (dataReader.imageData.blockSize == 1) {
            return readPackedRow(row, false);
        }
        return readPlanarRow(row, false);
    }

    private void decodeBlock() throws IOException {
        if (dataReader.imageData.blockSize == 1) {
            readPackedRow(decodedRows, true);
        } else {
            readPlanarRow(decodedRows, true);
        }
    }

    private DecoderTileI readPlanarRow(int row, boolean dummyRead) throws IOException {
        RandomAccessInput in = dataReader.imageData.ro;
        in.seek(rowOffsets[row]);
        int samplesPerPixel = dataReader.imageInfo.colorInfo.samplesPerPixel;
        // The sample planes of the row are read in turn, blockSize bytes each, one directly after
        // another.
        byte[][] data = new byte[samplesPerPixel][dataReader.imageData.blockSize];
        for (int i = 0; i < data.length; i++) {
            byte[] bs = data[i];
            // format 1 is read as raw bytes, formats 0 and 2 as hex text
            if (dataReader.imageData.format == 1) {
                in.readFully(bs);
            }
            if (dataReader.imageData.format == 2 || dataReader.imageData.format == 0) {
                decodeAsciiHex(bs, in);
            }
        }
        // The stream position after this row is the next row's start; Math.max keeps decodedRows
        // from shrinking when an earlier row is read again.
        rowOffsets[row + 1] = in.getFilePointer();
        decodedRows = Math.max(decodedRows, row + 1);
        return dummyRead ? null : new PlanarDecoderRow(data, bitsPerSample, width);
    }

    private DecoderTileI readPackedRow(int row, boolean dummyRead) throws IOException {
        RandomAccessInput in = dataReader.imageData.ro;
        in.seek(rowOffsets[row]);
        // Packed row length rounds bits up to bytes, e.g. width 5, depth 1, one sample: (5+7)/8 =
        // 1 byte; width 10, depth 8, three samples: 30 bytes.
        byte[] data = new byte[(dataReader.imageData.width * dataReader.imageData.depth * dataReader.imageInfo.colorInfo.samplesPerPixel + 7) / 8];
        if (dataReader.imageData.format == 1) {
            in.readFully(data);
        }
        if (dataReader.imageData.format == 2 || dataReader.imageData.format == 0) {
            decodeAsciiHex(data, in);
        }
        rowOffsets[row + 1] = in.getFilePointer();
        decodedRows = Math.max(decodedRows, row + 1);
        return dummyRead ? null : new DecoderTile(new byte[][]{data}, bitsPerSample, pixelSize, width);
    }

    /**
     * Fills the array with bytes decoded from hex digit pairs, skipping line breaks.
     */
    private static final void decodeAsciiHex(byte d[], RandomAccessInput in) throws IOException {
        int[] decodeTable = HexInputStream.decodeTable;
        int cnt = 0, i = 0, c;

        while (i < d.length) {
            c = in.read();
            if (c == '\n' || c == '\r') {
                // A line break is consumed without filling a byte: the decrement cancels the
                // loop's increment, so i counts only decoded bytes, as cnt does.
                i--;
            } else {
                int c2 = in.read();
                // read returns a negative value at end of input, so a pair cut short ends in
                // EOFException.
                if (c < 0 || c2 < 0) {
                    throw new EOFException();
                }
                if (c >= decodeTable.length || c2 >= decodeTable.length) {
                    throw new IOException("Invalid hex data");
                }
                // The byte value is the first character's table value times 16 plus the second's.
                d[cnt++] = (byte) (decodeTable[c] * 0x10 + decodeTable[c2]);
            }
            i++;
        }
    }

}
