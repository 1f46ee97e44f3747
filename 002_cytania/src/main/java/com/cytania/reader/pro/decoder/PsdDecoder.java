/*
 * Decodes the merged image data of a PSD file one full-width row at a time and returns planar
 * rows, trimmed by extractRoi, as PlanarDecoderRow objects. getTile picks a path from the file's
 * compression value. Raw planes are read by seeking straight to each row. PackBits rows are found
 * through an offset table built once in the constructor. Zip data is inflated entirely on the
 * first request and cached in zipPlanes. All reads share one RandomAccessInput, so each method
 * seeks before it reads.
 */
package com.cytania.reader.pro.decoder;

import com.cytania.java.util.Debug;
import com.cytania.reader.ps6.PSDReader;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.io.IOutils;
import com.cytania.uio.io.PackBitsInputStream;
import com.cytania.uio.io.UnexpectedEOFException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.zip.InflaterInputStream;

public class PsdDecoder extends ImageDecoder {
    PSDReader psdReader;
    /**
     * Bytes in one uncompressed channel plane; for example, 20 bytes per row times 100 rows gives
     * 2000.
     */
    int planeSize;

    protected RandomAccessInput in;

    // PackBits row info
    int[] rowByteCounts;
    /**
     * Per channel, a long[] of absolute file offsets and, in rowLengths, an int[] of compressed
     * byte counts, both indexed by image row.
     */
    Object[] rowOffsets;
    Object[] rowLengths;
    long dataStart;

    /**
     * Filled lazily by readZip and indexed by channel, then by row relative to the decoder's
     * starting row; zipDecoded makes that a one-time pass.
     */
    Object[][] zipPlanes;
    boolean zipDecoded;

    public PsdDecoder(PSDReader reader, int x, int y, int width, int height) throws IOException {
        super(reader, x, y, width, height);
        psdReader = reader;
        planeSize = scanline * imageHeight;
        in = reader.getInput();

        // A compression value of 1 means PackBits, and only then is the row count table read,
        // once, up front.
        if (reader.fileInfo.compression == 1) {
            initPackBits();
        }
    }

    @Override
    public int getTileWidth() {
        // Each tile is a single row spanning the decoder's full width, so callers request rows by
        // y alone.
        return width;
    }

    @Override
    protected int getRowLength(int pixels) {
        // Rounds bits up to whole bytes: 10 pixels at depth 1 give (10 + 7) / 8 = 2 bytes, and at
        // depth 16 they give 20.
        return (pixels * ((PSDReader) reader).fileInfo.fileHeader.depth + 7) / 8;
    }

    @Override
    public int getTileHeight() {
        return 1;
    }

    @Override
    public DecoderTileI getTile(int x, int y) throws IOException {
        switch (psdReader.fileInfo.compression) {
            case 0:
                return readRaw(x, y);
            case 1:
                return readPackBits(y);
            case 2:
            case 3: {
                readZip();
                // Returns only as many planes as both the header's channel count and the cached
                // planes allow.
                byte[][] src = new byte[Math.min(psdReader.fileInfo.fileHeader.channels, zipPlanes.length)][];
                for (int p = 0; p < src.length; p++) {
                    src[p] = (byte[]) zipPlanes[p][y];
                    if (psdReader.fileInfo.compression == 3) {
                        PSDReader.predictRow(src[p], psdReader.fileInfo.fileHeader.depth / 8);
                    }
                }
                src = extractRoi(src);
                return new PlanarDecoderRow(src, bitsPerSample, width);
            }
            default:
                throw new IllegalArgumentException(messages[1] + psdReader.fileInfo.compression);
        }
    }

    protected PlanarDecoderRow readRaw(int x, int y) throws IOException {
        byte[][] planes = PSDReader.createDst(samplesPerPixel, scanline);
        for (int p = 0; p < planes.length; p++) {
            // Planes follow one another after the 2-byte compression word, so row y of plane p
            // lies p whole planes plus y scanlines in.
            long offset = psdReader.fileInfo.dataPointer + 2 + planeSize * p + scanline * y;
            in.seek(offset);
            try {
                in.readFully(planes[p]);
            } catch (UnexpectedEOFException ignored) {
                Debug.println(messages[0] + y, System.err);
            }
        }

        planes = extractRoi(planes);
        return new PlanarDecoderRow(planes, bitsPerSample, width);
    }

    protected DecoderTileI readPackBits(int y) throws IOException {
        byte[][] planes = PSDReader.createDst(samplesPerPixel, scanline);
        for (int p = 0; p < planes.length; p++) {
            byte[] row = planes[p];
            // Each compressed row is read into its own buffer first, so PackBits decoding stops at
            // that row's recorded length.
            int length = ((int[]) rowLengths[p])[y];
            byte[] packbitsRow = new byte[length];
            long offset = ((long[]) rowOffsets[p])[y];
            in.seek(offset);
            in.readFully(packbitsRow, 0, length);
            IOutils.readFully(new PackBitsInputStream(new ByteArrayInputStream(packbitsRow, 0, length)), row);
        }
        planes = extractRoi(planes);
        return new PlanarDecoderRow(planes, bitsPerSample, width);
    }

    protected void readZip() throws IOException {
        if (!zipDecoded) {
            zipDecoded = true;
            zipPlanes = new Object[samplesPerPixel][height];
            // A single inflater stream covers all planes back to back, starting after the 2-byte
            // compression word.
            InflaterInputStream zin = new InflaterInputStream(in.createInputStream(psdReader.fileInfo.dataPointer + 2));
            for (int p = 0; p < samplesPerPixel; p++)
                for (int r = 0; r < imageHeight; r++) {
                    byte[] b = new byte[scanline];
                    IOutils.readFully(zin, b);
                    // Every row must still be inflated to advance the stream, but only rows inside
                    // the decoder's band are kept, stored relative to y.
                    if (r >= y && r < y + height) {
                        PSDReader reader = (PSDReader) this.reader;
                        if (reader.fileInfo.compression == 3) {
                            PSDReader.predictRow(b, reader.fileInfo.fileHeader.depth / 8);
                        }
                        zipPlanes[p][r - y] = b;
                    }
                }
        }
    }

    protected void initPackBits() throws IOException {
        // The count table follows the compression word and holds one unsigned 16-bit byte count
        // per row per channel, in plane order.
        in.seek(psdReader.fileInfo.dataPointer + 2);
        rowByteCounts = new int[samplesPerPixel * imageHeight];
        for (int i = 0; i < rowByteCounts.length; i++) {
            rowByteCounts[i] = in.readUnsignedShort();
        }

        // Example: 3 channels of 100 rows give 300 counts and a 600-byte table, so compressed data
        // starts at dataPointer + 602.
        dataStart = psdReader.fileInfo.dataPointer + (2 * rowByteCounts.length) + 2;
        rowOffsets = new Object[samplesPerPixel];
        rowLengths = new Object[samplesPerPixel];

        int cur = 0;
        long offset = dataStart;
        for (int i = 0; i < rowOffsets.length; i++) {
            long[] offs = new long[imageHeight];
            int[] lengths = new int[imageHeight];

            rowOffsets[i] = offs;
            rowLengths[i] = lengths;

            // Offsets accumulate across planes in table order, so counts 10 and 12 place rows at
            // dataStart, dataStart + 10 and dataStart + 22.
            for (int j = 0; j < offs.length; j++) {
                offs[j] = offset;
                int l = rowByteCounts[cur++];
                lengths[j] = l;
                offset += l;
            }
        }
    }

    /**
     * messages[0] prefixes the row number in the short-read log, and messages[1] prefixes the
     * unsupported compression value.
     */
    private static String[] messages = {decode(""), decode("")};

    // message strings are stored XOR-masked with a repeating 5-value key
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 51;
                    break;
                case 1:
                    key = 53;
                    break;
                case 2:
                    key = 67;
                    break;
                case 3:
                    key = 68;
                    break;
                default:
                    key = 105;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning gives one shared instance for each decoded text.
        return new String(chars).intern();
    }
}
