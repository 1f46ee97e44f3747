/*
 * Turns the strips or tiles of one TIFF directory into ARGB rows delivered through setPixels. The
 * constructor copies every field it needs out of the directory, so later calls only read from the
 * input. Chunky strips are decoded and delivered one strip at a time, while planar or tiled data
 * is first assembled by decodeImage into one full byte image per plane. Every block goes through
 * readBlock (seek, read, decompress) and then undoPredictor before convertRow scales its samples
 * and applies the photometric interpretation.
 */
package com.cytania.reader.tiff;

import com.cytania.reader.ImageInfo;
import com.cytania.reader.ImageProducerAdapter;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.io.PackBitsInputStream;

import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.awt.image.ColorModel;
import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.InflaterInputStream;

/**
 * Loads the image of a directory from its strips or tiles, chunky or planar, undoes the
 * compression (none, LZW, PackBits, Deflate, ThunderScan) and the horizontal predictor, and sends the rows
 * as ARGB pixels (gray, palette, RGB, CMYK, YCbCr without subsampling; 1 to 16 bits per sample);
 * with a region of interest only its part of each of its rows.
 */
class GenericLoader extends ImageProducerAdapter {
    final RandomAccessInput in;
    final ImageFileDirectory ifd;
    final int byteOrder;
    final int width, height, samplesPerPixel, bitsPerSample, photometric, compression, predictor;
    final boolean planar, tiled;
    /** width and height of one strip or tile */
    final int blockWidth, blockHeight;
    final int[] offsets, byteCounts;
    final short[] colorMap;

    GenericLoader(ImageInfo ii, RandomAccessInput in, ImageFileDirectory ifd, int byteOrder, ActionListener l) {
        super(ii);
        setListener(l);
        this.in = in;
        this.ifd = ifd;
        this.byteOrder = byteOrder;
        width = ifd.get.imageWidth();
        height = ifd.get.imageHeight();
        samplesPerPixel = ifd.get.samplesPerPixel();
        // Only the first bitsPerSample value is used, so every sample is read with the same size.
        bitsPerSample = ifd.get.bitsPerSample()[0];
        photometric = ifd.get.photometricInterpretation().value;
        compression = ifd.get.compression().value;
        predictor = ifd.get.predictor();
        // A one-sample image counts as chunky even with planar configuration 2.
        planar = ifd.get.planarConfiguration().value == 2 && samplesPerPixel > 1;
        tiled = ifd.get.tileOffsets() != null;
        blockWidth = Math.max(1, tiled ? ifd.get.tileWidth() : width);
        // Strips are as wide as the image and at most the image height tall; Math.max keeps both
        // sizes at least 1, so no division by them can be by zero.
        blockHeight = Math.max(1, tiled ? ifd.get.tileLength() : Math.min(ifd.get.rowsPerStrip(), height));
        offsets = tiled ? ifd.get.tileOffsets() : ifd.get.stripOffsets();
        byteCounts = tiled ? ifd.get.tileByteCounts() : ifd.get.stripByteCounts();
        colorMap = ifd.get.colorMap();
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** samples per pixel stored in one plane */
    int planeSamples() {
        return planar ? 1 : samplesPerPixel;
    }

    int rowBytes(int w) {
        // Rounds up to whole bytes: a width of 10 gives 2 bytes at one 1-bit sample and 30 bytes
        // at three 8-bit samples.
        return (w * planeSamples() * bitsPerSample + 7) / 8;
    }

    protected void loadImage() throws IOException {
        int rowBytes = rowBytes(width);
        int[] row = new int[width];
        // The region of interest is cut down to the image, so rows outside the image are never
        // delivered.
        Rectangle r = roi != null ? roi.intersection(new Rectangle(0, 0, width, height)) : new Rectangle(0, 0, width, height);
        if (!tiled && !planar) {
            // chunky strips go out strip by strip
            for (int by = r.y / blockHeight; by * blockHeight < r.y + r.height; by++) {
                // The last strip may be shorter: 100 rows in 16-row strips leave 4 rows for strip
                // 6.
                int rows = Math.min(blockHeight, height - by * blockHeight);
                byte[][] strip = {readBlock(by, rowBytes * rows, rows)};
                undoPredictor(strip[0], rowBytes, rows);
                for (int y = Math.max(r.y, by * blockHeight); y < Math.min(r.y + r.height, by * blockHeight + rows); y++) {
                    convertRow(strip, (y - by * blockHeight) * rowBytes, row);
                    // Each call passes r.width pixels of the converted row, starting at index r.x,
                    // with the full width as scan size.
                    setPixels(0, y, r.width, 1, ColorModel.getRGBdefault(), row, r.x, width);
                }
            }
            return;
        }
        byte[][] image = decodeImage();
        for (int y = r.y; y < r.y + r.height; y++) {
            convertRow(image, y * rowBytes, row);
            setPixels(0, y, r.width, 1, ColorModel.getRGBdefault(), row, r.x, width);
        }
    }

    /**
     * Decodes all strips or tiles into one byte array per plane (rows of rowBytes(width) bytes).
     */
    byte[][] decodeImage() throws IOException {
        int planes = planar ? samplesPerPixel : 1;
        int rowBytes = rowBytes(width);
        byte[][] image = new byte[planes][rowBytes * height];
        int across = (width + blockWidth - 1) / blockWidth;
        int down = (height + blockHeight - 1) / blockHeight;
        int blockRowBytes = rowBytes(blockWidth);
        for (int p = 0; p < planes; p++) {
            for (int by = 0; by < down; by++) {
                for (int bx = 0; bx < across; bx++) {
                    // Blocks are numbered plane by plane, then row by row, then left to right, so
                    // plane 1 starts after all down × across blocks of plane 0.
                    int index = (p * down + by) * across + bx;
                    // Tiles always hold full blockHeight rows even at the bottom edge, while
                    // strips there are shorter; the copy loop stops at the image height.
                    int rows = tiled ? blockHeight : Math.min(blockHeight, height - by * blockHeight);
                    byte[] block = readBlock(index, blockRowBytes * rows, rows);
                    undoPredictor(block, blockRowBytes, rows);
                    int x0 = bx * blockWidth * planeSamples() * bitsPerSample / 8;
                    // Edge tiles are clipped: a width of 100 with 64-pixel 8-bit tiles gives the
                    // second tile x0 = 64, and 36 of its 64 bytes per row are copied.
                    int copy = Math.min(blockRowBytes, rowBytes - x0);
                    for (int r = 0; r < rows && by * blockHeight + r < height; r++) {
                        System.arraycopy(block, r * blockRowBytes, image[p], (by * blockHeight + r) * rowBytes + x0, copy);
                    }
                }
            }
        }
        return image;
    }

    /**
     * Reads strip or tile number index and returns its decompressed bytes (length bytes; missing
     * data stays 0).
     */
    byte[] readBlock(int index, int length, int rows) throws IOException {
        byte[] out = new byte[length];
        if (offsets == null || index >= offsets.length) {
            return out;
        }
        // Offsets and counts are read as unsigned 32-bit values, so values above Integer.MAX_VALUE
        // do not turn negative.
        long offset = offsets[index] & 0xffffffffL;
        // Without a byte count the block is taken to run for its decoded length or to the end of
        // the input, whichever is shorter.
        long count = byteCounts != null && index < byteCounts.length ? byteCounts[index] & 0xffffffffL
                : Math.min(length, in.length() - offset);
        // A block that would run past the input or would not fit in one array fails with
        // EOFException before its buffer is allocated.
        if (offset + count > in.length() || count > Integer.MAX_VALUE) {
            throw new EOFException();
        }
        byte[] data = new byte[(int) count];
        in.seek(offset);
        in.readFully(data);
        decompress(data, out, rows);
        return out;
    }

    /**
     * Decompresses one strip or tile into out.
     */
    void decompress(byte[] data, byte[] out, int rows) throws IOException {
        if (compression == 1) {
            // Uncompressed data is copied as it is: a short block leaves the rest of out at 0, and
            // a long one is cut to the size of out.
            System.arraycopy(data, 0, out, 0, Math.min(data.length, out.length));
            return;
        }
        InputStream is = new ByteArrayInputStream(data);
        switch (compression) {
            case 5:
                is = new LZWInputStream(is);
                break;
            case 8:
            case 32946:
                is = new InflaterInputStream(is);
                break;
            case 32773:
                is = new PackBitsInputStream(is);
                break;
            case 32809:
                is = new ThunderInputStream(blockWidth, rows, is);
                break;
            default:
                throw new IOException("Unsupported compression " + compression);
        }
        int n = 0;
        // read may return fewer bytes than asked, so the loop repeats until out is full or the
        // stream ends; a short stream leaves zeros.
        while (n < out.length) {
            int k = is.read(out, n, out.length - n);
            if (k <= 0) {
                break;
            }
            n += k;
        }
    }

    /**
     * Undoes horizontal differencing (predictor 2) on 8 and 16 bit samples.
     */
    void undoPredictor(byte[] b, int rowBytes, int rows) {
        if (predictor != 2) {
            return;
        }
        int spp = planeSamples();
        for (int r = 0; r < rows; r++) {
            int start = r * rowBytes;
            if (bitsPerSample == 8) {
                // The first pixel of each row is kept as stored; each later byte wraps modulo 256
                // through the byte cast, so with one sample 10, 5, 250 become 10, 15, 9.
                for (int i = start + spp; i < start + rowBytes; i++) {
                    b[i] += b[i - spp];
                }
            } else if (bitsPerSample == 16) {
                for (int i = start + 2 * spp; i + 1 < start + rowBytes; i += 2) {
                    int v = sample16(b, i) + sample16(b, i - 2 * spp);
                    // put16 keeps only the low 16 bits of the sum, so 16-bit samples wrap modulo
                    // 65536 in the same way.
                    put16(b, i, v);
                }
            }
        }
    }

    int sample16(byte[] b, int i) {
        return byteOrder == TiffImageFileHeader.INTEL ? (b[i] & 0xff) | (b[i + 1] & 0xff) << 8
                : (b[i] & 0xff) << 8 | (b[i + 1] & 0xff);
    }

    void put16(byte[] b, int i, int v) {
        if (byteOrder == TiffImageFileHeader.INTEL) {
            b[i] = (byte) v;
            b[i + 1] = (byte) (v >> 8);
        } else {
            b[i] = (byte) (v >> 8);
            b[i + 1] = (byte) v;
        }
    }

    /**
     * Sample s (counted in the plane) of a row, as stored (not scaled).
     */
    int sample(byte[] plane, int rowStart, int s) {
        switch (bitsPerSample) {
            case 8:
                return plane[rowStart + s] & 0xff;
            case 16:
                return sample16(plane, rowStart + 2 * s);
            default: {
                int bit = s * bitsPerSample;
                // Samples under 8 bits are packed from the high bit down: at 4 bits, sample 3
                // starts at bit 12 and is the low nibble of byte 1.
                int v = (plane[rowStart + (bit >> 3)] & 0xff) >> (8 - bitsPerSample - (bit & 7));
                return v & ((1 << bitsPerSample) - 1);
            }
        }
    }

    /** sample c of pixel x scaled to 0..255 */
    int value(byte[][] image, int rowStart, int x, int c) {
        int v = planar ? sample(image[c], rowStart, x) : sample(image[0], rowStart, x * samplesPerPixel + c);
        if (bitsPerSample == 8) {
            return v;
        }
        if (bitsPerSample == 16) {
            // 16-bit samples keep their high byte; other depths scale linearly, so a 4-bit value
            // of 10 becomes 10 × 255 / 15 = 170.
            return v >> 8;
        }
        return v * 255 / ((1 << bitsPerSample) - 1);
    }

    void convertRow(byte[][] image, int rowStart, int[] row) {
        for (int x = 0; x < width; x++) {
            int a = 255;
            int r, g, b;
            switch (photometric) {
                case 0:
                    // Photometric 0 is inverted gray, so a sample of 0 becomes white.
                    r = g = b = 255 - value(image, rowStart, x, 0);
                    break;
                case 2: {
                    r = value(image, rowStart, x, 0);
                    g = value(image, rowStart, x, 1);
                    b = value(image, rowStart, x, 2);
                    if (samplesPerPixel > 3) {
                        a = value(image, rowStart, x, 3);
                    }
                    break;
                }
                case 3: {
                    // The palette index is the raw sample, not scaled; the colour map holds 2^bits
                    // red entries, then green, then blue, and only the high byte of each entry is
                    // kept.
                    int i = planar ? sample(image[0], rowStart, x) : sample(image[0], rowStart, x * samplesPerPixel);
                    int n = 1 << bitsPerSample;
                    r = (colorMap[i] & 0xffff) >> 8;
                    g = (colorMap[n + i] & 0xffff) >> 8;
                    b = (colorMap[2 * n + i] & 0xffff) >> 8;
                    break;
                }
                case 5: {
                    int k = value(image, rowStart, x, 3);
                    // Each colour is its inverted ink scaled by what black leaves: C 0 with K 128
                    // gives 255 × 127 / 255 = 127.
                    r = (255 - value(image, rowStart, x, 0)) * (255 - k) / 255;
                    g = (255 - value(image, rowStart, x, 1)) * (255 - k) / 255;
                    b = (255 - value(image, rowStart, x, 2)) * (255 - k) / 255;
                    break;
                }
                case 6: {
                    int yy = value(image, rowStart, x, 0);
                    int cb = value(image, rowStart, x, 1) - 128;
                    int cr = value(image, rowStart, x, 2) - 128;
                    r = clamp(yy + 1.402 * cr);
                    g = clamp(yy - 0.344136 * cb - 0.714136 * cr);
                    b = clamp(yy + 1.772 * cb);
                    break;
                }
                default:
                    // Any other interpretation, 1 included, is read as gray, with an optional
                    // alpha as the second sample.
                    r = g = b = value(image, rowStart, x, 0);
                    if (samplesPerPixel > 1) {
                        a = value(image, rowStart, x, 1);
                    }
                    break;
            }
            row[x] = a << 24 | r << 16 | g << 8 | b;
        }
    }

    static int clamp(double v) {
        // Rounds to nearest by adding 0.5 before truncating, and values outside 0..255 are pinned
        // to the nearer end.
        return v < 0 ? 0 : v > 255 ? 255 : (int) (v + 0.5);
    }
}
