package com.cytania.reader.tga;

import com.cytania.java.geom.IRectangle;
import com.cytania.reader.pro.decoder.DecoderTile;
import com.cytania.reader.pro.decoder.ImageDecoder;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.io.BitInputStream;
import com.cytania.uio.io.IOutils;
import com.cytania.uio.io.TargaRLEInputStream;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes TGA Files.
 * Handles these data types:
 * COLOR_MAPPED (1)
 * TRUE_COLOR (2)
 * GRAYSCALE (3)
 * RLE_COLOR_MAPPED (9)
 * RLE_TRUE_COLOR (10)
 */
public class TgaDecoder extends ImageDecoder {

    RandomAccessInput childInput;
    /**
     * input stream to read from.
     */
    InputStream dataStream;
    /**
     * Stream manages RLE decoding.
     * It is null if RLE is not used.
     */
    TargaRLEInputStream rleStream;

    /**
     * Array of RowInfos.
     * One RowInfo per row.
     * A RowInfo contains offset in image data and if RLE is used it contains
     * also snapshot of compression state.
     */
    Object[] rowInfos;

    private boolean colorMapped;
    private boolean rleCompressed;
    private int rowSize;
    private int bytesPerPixel;
    int rowsRead;

    private static final String messagePrefix = "";

    public TgaDecoder(TgaFile tgaFile, int x, int y, int width, int height) throws IOException {
        super(tgaFile.getImageReader(0), x, y, width, height);

        long dataOffset = tgaFile.header.getImageDataOffset();
        RandomAccessInput in = tgaFile.getInput();
        rowInfos = new Object[imageHeight];
        childInput = in.createInputChild(dataOffset, 0L, in.getByteOrder(), false);
        dataStream = childInput.createInputStream(0L);
        switch (tgaFile.header.imageType) {
            case 2: // true color
            case 3: // grayscale
                break;
            case 1: // color mapped
                this.colorMapped = true;
                break;
            case 9: // RLE color mapped
                this.colorMapped = true;
                this.rleCompressed = true;
                break;
            case 10: // RLE true color
                this.rleCompressed = true;
                break;
            default:
                throw new IllegalArgumentException(messagePrefix + tgaFile.header.imageType);
        }
        bytesPerPixel = colorMapped ? 1 : tgaFile.header.pixelDepth / 8;
        rowSize = bytesPerPixel * tgaFile.header.width;

        if (rleCompressed) {
            rleStream = new TargaRLEInputStream(dataStream, bytesPerPixel);
        }
    }

    protected byte[] readNextRow() throws IOException {
        byte[] row = new byte[rowSize];
        long offset = childInput.getChildPosition(dataStream);

        if (rleCompressed) {
            recordRow(offset, (TargaRLEInputStream.TargaRLE_Snapshot) rleStream.makeSnapshot());
            IOutils.readFully(rleStream, row);
        } else {
            recordRow(offset, null);
            IOutils.readFully(dataStream, row);
        }
        rowsRead++;
        return row;
    }

    @Override
    public int getTileWidth() {
        return width;
    }

    @Override
    public int getTileHeight() {
        return 1;
    }

    @Override
    protected DecoderTile loadTile(int x, int y, int w, int h) throws IOException {
        byte[][] samples = new byte[samplesPerPixel][];
        if (samplesPerPixel == 1) {
            // gray
            int scanline = w * (bitsPerSample[0] + 7) / 8;
            samples[0] = new byte[h * scanline];
            for (int i = 0; i < h; i++) {
                byte[] row = readRow(i + y);
                System.arraycopy(row, x * bitsPerSample[0] / 8, samples[0], i * scanline, scanline);
            }
        } else {
            for (int i = 0; i < samplesPerPixel; i++) {
                samples[i] = new byte[h * w];
            }
            if (checkBitsPerSample()) {
                for (int i = 0; i < h; i++) {
                    byte[] row = readRow(i + y);
                    int offset = pixelSize * x / 8;
                    for (int m = 0; m < w; m++) {
                        for (int p = 0; p < samplesPerPixel; p++) {
                            samples[p][i * w + m] = row[offset++];
                        }
                    }
                }
            } else {
                for (int i = 0; i < h; i++) {
                    byte[] row = readRow(i + y);
                    int offset = pixelSize * x / 8;
                    ByteArrayInputStream bais = new ByteArrayInputStream(row, offset, row.length - offset);
                    BitInputStream bin = new BitInputStream(bais);
                    for (int m = 0; m < w; m++) {
                        for (int p = 0; p < samplesPerPixel; p++) {
                            int val = bin.read(bitsPerSample[p]);
                            samples[p][i * w + m] = (byte) val;
                        }
                    }
                }
            }
        }
        return new DecoderTile(new IRectangle(x, y, w, h), samples);
    }

    @Override
    protected byte[] getRow(int row) throws IOException {
        return readRow(row);
    }

    /**
     * reads rows.
     * If RLE compression is used then it makes sure that decoding will be done correctly.
     */
    protected byte[] readRow(int i) throws IOException, IOException {
        byte[] row = null;
        int idx = i;
        while (idx >= rowsRead) {
            // rows are decoded sequentially
            // first rowsRead rows are already decoded
            // so read more rows
            row = readNextRow();
        }
        if (row != null) {
            return row;
        }
        RowInfo info = (RowInfo) rowInfos[idx];
        InputStream in = childInput.createInputStream(info.offset);
        row = new byte[rowSize];


        if (rleCompressed) {
            InputStream cin = new TargaRLEInputStream(in, info.snapshot);
            IOutils.readFully(cin, row);
        } else {
            IOutils.readFully(in, row);
        }
        return row;
    }

    /**
     * creates a RowInfo and stores it in rowInfos.
     *
     * @param snapshot may be null if no RLE compression is used
     */
    private void recordRow(long offset, TargaRLEInputStream.TargaRLE_Snapshot snapshot) {
        RowInfo info = new RowInfo(offset, snapshot);
        rowInfos[rowsRead] = info;
    }
}
