/*
 * Decodes one layer of a PSD file row by row. Each channel has its own data block, starting at an
 * offset that fileInfo.getDataOffsets gives for the reader's imageIndex. getTile chooses a path
 * from the first channel's compression value. Raw rows are read by seeking, PackBits rows through
 * per-channel offset tables built in the constructor, and zip rows through one lazily opened
 * inflater per channel whose output rows are cached. Every path returns a one-row PlanarDecoderRow
 * trimmed by extractRoi, and all reads share the RandomAccessInput ro.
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
import java.io.InputStream;
import java.util.zip.InflaterInputStream;

public class PsdLayerDecoder extends ImageDecoder {
    PSDReader psdReader;

    protected RandomAccessInput ro;

    // per-channel data offsets and PackBits row info
    long[] dataOffsets;
    /**
     * Per-channel row tables, set only for channels whose own compression word is 1; the other
     * entries stay null.
     */
    int[][] rowByteCounts;
    Object[] rowOffsets;
    Object[] rowLengths;
    int[] compressionTypes;

    /**
     * One stream per channel, opened on first use and never rewound, so rows already inflated live
     * in zipRows and zipRowsRead counts them.
     */
    InputStream[] zipStreams;
    int[] zipRowsRead;
    Object[][] zipRows;

    public PsdLayerDecoder(PSDReader reader, int x, int y, int width, int height) throws IOException {
        super(reader, x, y, width, height);
        psdReader = reader;
        ro = reader.getInput();
        // Each channel offset points at that channel's 2-byte compression word, which comes before
        // its row data.
        dataOffsets = psdReader.fileInfo.getDataOffsets(psdReader.imageIndex);
        zipStreams = new InputStream[samplesPerPixel];
        zipRowsRead = new int[samplesPerPixel];
        zipRows = new Object[samplesPerPixel][imageHeight];
        if (reader.fileInfo.compression == 1) {
            initPackBits();
        }
    }

    @Override
    protected int getRowLength(int pixels) {
        return (pixels * ((PSDReader) reader).fileInfo.fileHeader.depth + 7) / 8;
    }

    @Override
    public DecoderTileI getTile(int x, int y) throws IOException {
        // The layer's path is chosen from channel 0's compression, while readPackBits still checks
        // each channel's own type.
        int compression = psdReader.fileInfo.getCompression(psdReader.imageIndex, 0);
        switch (compression) {
            case 0:
                return readRaw(y);
            case 1:
                return readPackBits(y);
            case 2:
            case 3: {
                readZip(y);
                byte[][] src = new byte[samplesPerPixel][];
                for (int p = 0; p < src.length; p++) {
                    // Rows come from the zipRows cache that readZip has just filled up to row y.
                    src[p] = (byte[]) zipRows[p][y];
                    if (compression == 3) {
                        PSDReader.predictRow(src[p], psdReader.fileInfo.fileHeader.depth / 8);
                    }
                }
                src = extractRoi(src);
                return new PlanarDecoderRow(src, bitsPerSample, width);
            }
            default:
                throw new IllegalArgumentException(message + psdReader.fileInfo.compression);
        }

    }

    public int getTileWidth() {
        return width;
    }

    /**
     * Tiles are single full-width rows, so the x argument of getTile plays no part in locating
     * data.
     */
    public int getTileHeight() {
        return 1;
    }

    protected void initPackBits() throws IOException {
        rowByteCounts = new int[samplesPerPixel][];
        rowOffsets = new Object[samplesPerPixel];
        rowLengths = new Object[samplesPerPixel];
        compressionTypes = new int[samplesPerPixel];

        // Unlike the merged image, each channel stores its own compression word and, for PackBits,
        // its own count table directly after it.
        for (int i = 0; i < samplesPerPixel; i++) {
            ro.seek(dataOffsets[i]);
            short compressionType = ro.readShort();
            compressionTypes[i] = compressionType;
            if (compressionType == 1) {
                rowByteCounts[i] = new int[imageHeight];
                for (int r = 0; r < imageHeight; r++) {
                    rowByteCounts[i][r] = ro.readUnsignedShort();
                }

                // Example: 50 rows give a 100-byte table, so compressed data starts 102 bytes past
                // the channel offset.
                long dataStart = dataOffsets[i] + (imageHeight * 2) + 2;
                int cur = 0;
                long offset = dataStart;
                long[] offs = new long[imageHeight];
                int[] lengths = new int[imageHeight];

                rowOffsets[i] = offs;
                rowLengths[i] = lengths;

                // Offsets are running sums of the counts, so row j starts after the bytes of rows
                // 0 to j - 1 of the same channel.
                for (int j = 0; j < offs.length; j++) {
                    offs[j] = offset;
                    int l = rowByteCounts[i][cur++];
                    lengths[j] = l;
                    offset += l;
                }
            }
        }
    }

    protected DecoderTileI readRaw(int y) throws IOException {
        byte[][] planes = PSDReader.createDst(samplesPerPixel, scanline);
        for (int p = 0; p < planes.length; p++) {
            // Row y sits y scanlines past the channel's offset.
            long offset = dataOffsets[p] + y * scanline;
            ro.seek(offset);
            ro.readFully(planes[p]);
        }

        planes = extractRoi(planes);
        return new PlanarDecoderRow(planes, bitsPerSample, width);
    }

    protected DecoderTileI readPackBits(int y) throws IOException {
        byte[][] planes = PSDReader.createDst(samplesPerPixel, scanline);
        for (int p = 0; p < samplesPerPixel; p++) {
            byte[] row = planes[p];
            // Channels recorded with another compression type are read as raw rows instead.
            if (compressionTypes[p] == 1) {
                long offset = ((long[]) rowOffsets[p])[y];
                int length = ((int[]) rowLengths[p])[y];
                byte[] packbitsRow = new byte[length];

                try {
                    ro.seek(offset);
                    ro.readFully(packbitsRow, 0, length);
                    IOutils.readFully(new PackBitsInputStream(new ByteArrayInputStream(packbitsRow)), row);
                } catch (UnexpectedEOFException e) {
                    Debug.print(e);
                }
            } else {
                long offset = dataOffsets[p] + y * scanline;
                ro.seek(offset);
                ro.readFully(row);
            }
        }
        planes = extractRoi(planes);
        return new PlanarDecoderRow(planes, bitsPerSample, width);
    }

    protected byte[][] readZip(int y) throws IOException {
        byte[][] dst = PSDReader.createDst(samplesPerPixel, scanline);
        for (int p = 0; p < dst.length; p++) {
            readZip(p, y, dst[p]);
        }
        return dst;
    }

    protected void readZip(int plane, int row, byte[] dst) throws IOException {
        if (zipStreams[plane] == null) {
            long offset = dataOffsets[plane] + 2;
            // Inflation starts past the 2-byte compression word.
            zipStreams[plane] = new InflaterInputStream(ro.createInputStream(offset));
        }
        // Rows must be inflated in order, so asking for row 5 first inflates and caches rows 0
        // through 5, and a later request for an earlier row takes the cached copy.
        while (zipRowsRead[plane] <= row) {
            byte[] b = new byte[dst.length];
            IOutils.readFully(zipStreams[plane], b);
            zipRows[plane][zipRowsRead[plane]++] = b;
        }
        // The caller gets a copy, and the cached row stays as it was.
        System.arraycopy(zipRows[plane][row], 0, dst, 0, dst.length);
    }

    /**
     * Prefixes the compression value in the exception that getTile throws for unsupported types.
     */
    private static String message = decode("");

    // message string is stored XOR-masked with a repeating 5-value key
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 31;
                    break;
                case 1:
                    key = 89;
                    break;
                case 2:
                    key = 50;
                    break;
                case 3:
                    key = 34;
                    break;
                default:
                    key = 27;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning gives one shared instance for each decoded text.
        return new String(chars).intern();
    }
}
