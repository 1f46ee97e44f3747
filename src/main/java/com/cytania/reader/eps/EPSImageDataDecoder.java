/*
 * Decodes raster rows of EPS image data stored either as raw binary (format 1) or as hex text
 * (formats 0 and 2). Hex rows can contain line breaks, so a row's start is known only after the
 * row before it is read: rowOffsets records each start, and decodedRows counts the leading rows
 * whose start follows from it. loadTile and getRow first read forward until the requested row is
 * reached. blockSize 1 means interleaved samples; otherwise each row holds one block per channel,
 * and loadTile returns separate channel arrays either way.
 */
package com.cytania.reader.eps;

import com.cytania.java.geom.IRectangle;
import com.cytania.reader.pro.decoder.DecoderTile;
import com.cytania.reader.pro.decoder.ImageDecoder;
import com.cytania.reader.pro.decoder.Separator;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.io.HexInputStream;

import java.io.EOFException;
import java.io.IOException;

public class EPSImageDataDecoder extends ImageDecoder {
    ImageDataReader reader;
    long[] rowOffsets;
    int decodedRows;

    public EPSImageDataDecoder(ImageDataReader reader, int x, int y, int w, int h) {
        super(reader, x, y, w, h);
        this.reader = reader;
        // Sized y + h + 1 so that rowOffsets[row + 1] can be written after the last row. Row 0
        // starts at offset 0 of the data input.
        rowOffsets = new long[y + h + 1];
        planar = this.reader.imageData.blockSize != 1;
    }

    public int getTileWidth() {
        return width;
    }

    public int getTileHeight() {
        return 1;
    }

    public void clean() {

    }

    protected int getRowLength(int w) {
        // Bits are rounded up to whole bytes; 10 pixels at 3 bits are 30 bits, or 4 bytes.
        return (w * pixelSize + 7) / 8;
    }

    protected DecoderTile loadTile(int x, int y, int w, int h) throws IOException {
        // Each decodeRows call reads row decodedRows and moves it up by one, until row y's start
        // is known.
        while (y > decodedRows) {
            decodeRows();
        }
        byte[][] samples = new byte[samplesPerPixel][h * (w * reader.imageData.depth *
            reader.imageInfo.colorInfo.samplesPerPixel + 7) / 8];
        int row = 0;
        if (reader.imageData.blockSize == 1) {
            byte[] tmp;
            while (row < h) {
                tmp = readInterleavedRow(x, y + row, w);
                // Splits the interleaved row into the per-channel arrays at position row.
                Separator.separateChannels8(pixelSize, samplesPerPixel, tmp, samples, 0, w, row, w);
                row++;
            }
            return new DecoderTile(new IRectangle(x, y, w, h), samples);
        }
        while (row < h) {
            byte[][] tmp = readPlanarRows(x, y + row, w);
            for (int i = 0; i < samplesPerPixel; i++) {
                // In planar data each channel's row is copied to row times its length within that
                // channel's buffer.
                System.arraycopy(tmp[i], 0, samples[i], row * tmp[i].length, tmp[i].length);
            }
            row++;
        }
        return new DecoderTile(new IRectangle(x, y, w, h), samples);
    }

    protected byte[] getRow(int row) throws IOException {
        while (row > decodedRows) {
            decodeRows();
        }
        if (reader.imageData.blockSize == 1) {
            return readInterleavedRow(x, row, width);
        }
        // The planar rows are joined one channel after another to form one result row.
        byte[][] rows = readPlanarRows(x, row, width);
        byte[] result = new byte[rows.length * rows[0].length];
        for (int i = 0; i < rows.length; i++) {
            byte[] bytes = rows[i];
            System.arraycopy(bytes, 0, result, bytes.length * i, bytes.length);
        }
        return result;
    }

    /**
     * Reads the whole width of row decodedRows only to record where the next row starts; the data
     * is thrown away.
     */
    private void decodeRows() throws IOException {
        if (reader.imageData.blockSize == 1) {
            readInterleavedRow(0, decodedRows, reader.imageData.width);
            return;
        }
        readPlanarRows(0, decodedRows, reader.imageData.width);
    }

    /**
     * Reads one row of every channel.
     *
     * @param row - number of the row to read
     */
    private byte[][] readPlanarRows(int x, int row, int w) throws IOException {
        RandomAccessInput in = this.reader.imageData.ro;

        in.seek(0L + rowOffsets[row]);
        byte[][] rows = new byte[reader.imageInfo.colorInfo.samplesPerPixel][(w * reader.imageData.depth + 7) / 8];
        if (reader.imageData.format == 1) {
            for (int i = 0; i < rows.length; i++) {
                byte[] bytes = rows[i];
                // In binary data, channel i's block starts blockSize * i past the row start, plus
                // the byte offset of x. Afterwards the pointer is placed past all blocks so the
                // next row's offset comes out right.
                in.seek(0L + rowOffsets[row] + reader.imageData.blockSize * i + reader.imageData.depth * x / 8);
                in.readFully(bytes);
            }
            in.seek(0L + rowOffsets[row] + reader.imageData.blockSize * rows.length);
        } else {
            // In hex data each channel skips the bytes before x, reads w pixels, then skips the
            // rest of its block. With blockSize 10, depth 8, x 2 and w 5, that is skip 2, read 5,
            // skip 3.
            byte[] start = new byte[reader.imageData.depth * x / 8];
            byte[] end = new byte[reader.imageData.blockSize - (reader.imageData.depth * (x + w) + 7) / 8];
            for (int i = 0; i < rows.length; i++) {
                byte[] bytes = rows[i];
                readHexBytes(start, in);
                readHexBytes(bytes, in);
                readHexBytes(end, in);
            }
        }

        rowOffsets[row + 1] = in.getFilePointer();
        this.decodedRows = Math.max(decodedRows, row + 1);
        return rows;
    }

    private byte[] readInterleavedRow(int x, int y, int w) throws IOException {
        RandomAccessInput in = this.reader.imageData.ro;
        in.seek(0L + rowOffsets[y]);
        byte[] bytes = new byte[(w * reader.imageData.depth *
            reader.imageInfo.colorInfo.samplesPerPixel + 7) / 8];
        // bytes of a whole row of the image
        int rowLength = (reader.imageData.width * reader.imageData.depth *
            reader.imageInfo.colorInfo.samplesPerPixel + 7) / 8;

        if (reader.imageData.format == 1) {
            if (x > 0) {
                in.seek(0L + rowOffsets[y] + x * reader.imageData.depth *
                    reader.imageInfo.colorInfo.samplesPerPixel / 8);
            }
            in.readFully(bytes);

            // Binary rows have a fixed length, so the next start is computed from the full row
            // length rather than taken from the file pointer.
            rowOffsets[y + 1] = rowOffsets[y] + rowLength;
            decodedRows = Math.max(decodedRows, y + 1);
            return bytes;
        }
        if (reader.imageData.format == 2 || reader.imageData.format == 0) {
            if (x > 0) {
                int start = x * reader.imageData.depth * reader.imageInfo.colorInfo.samplesPerPixel;
                byte[] bytes1 = new byte[(start + 7) / 8];
                readHexBytes(bytes1, in);
            }
            // The leading and trailing hex parts are read and thrown away so the pointer ends
            // exactly at the row's end, which the next line records.
            readHexBytes(bytes, in);
            readHexBytes(new byte[rowLength - ((x + w) * reader.imageData.depth *
                reader.imageInfo.colorInfo.samplesPerPixel + 7) / 8], in);

        }

        rowOffsets[y + 1] = in.getFilePointer();
        decodedRows = Math.max(decodedRows, y + 1);
        return bytes;
    }

    /**
     * Each byte is built from two hex digits. A CR or LF where a pair would begin is skipped by
     * repeating the index; only the first char of a pair is checked for this.
     */
    private static void readHexBytes(byte[] bytes, RandomAccessInput in) throws IOException {
        int[] data = HexInputStream.decodeTable;
        for (int i = 0; i < bytes.length; i++) {
            int b = in.read();
            if (b == 13 || b == 10) {
                i -= 1;
            } else {
                int b1 = in.read();
                bytes[i] = (byte) (hexValue(data, b) * 16 + hexValue(data, b1));
            }
        }
    }

    /**
     * A negative read means end of input and throws EOFException; a code past the table throws
     * IOException. Other codes return the table entry as stored.
     */
    private static int hexValue(int[] table, int b) throws IOException {
        if (b < 0) {
            throw new EOFException();
        }
        if (b >= table.length) {
            throw new IOException("Invalid hex digit: " + b);
        }
        return table[b];
    }
}
