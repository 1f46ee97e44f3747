/*
 * Decodes a PNG image one Adam7 interlace pass at a time into a buffer for the whole image. The
 * constructor works out the byte length of a row in each of the seven passes. decodeInts or
 * decodeBytes then wraps the input in a PassStream sized for that pass and fills a buffer that is
 * allocated once and kept, so successive passes write into the same array. Each pixel read in a
 * pass is copied into a block of blockRows by blockCols pixels at its position, clipped at the
 * image edges, and later passes overwrite parts of those blocks.
 */
package com.cytania.reader.png;

import com.cytania.uio.io.BitInputStream;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * InterlaceDecoder
 */
class InterlaceDecoder {

    int width;
    int height;
    int[] passBytes;
    int bitDepth;
    int sizeLimit;

    /**
     * The row and column where each of the seven passes begins, indexed by pass number from 0.
     */
    int[] rowStart = new int[]{0, 0, 4, 0, 2, 0, 1};
    int[] colStart = new int[]{0, 4, 0, 2, 0, 1, 0};
    int[] rowStep = new int[]{};
    int[] colStep = new int[]{};
    int[] blockRows = new int[]{};
    int[] blockCols = new int[]{};
    int pixels[];
    byte[] bytes;
    PassStream passStream;

    public InterlaceDecoder(int bitDepth, int width, int height, int sizeLimit) {
        passBytes = new int[7];
        this.bitDepth = bitDepth;
        this.height = height;
        this.width = width;
        this.sizeLimit = sizeLimit;
        // Each entry is the pixels in one row of that pass times bitDepth, rounded up to whole
        // bytes, plus the filter-type byte that starts every PNG row. For width 10 at depth 8,
        // pass 0 has (10+7)/8 = 2 pixels, giving 3 bytes, and pass 6 has all 10, giving 11.
        passBytes[0] = ((width + 7) / 8 * bitDepth + 7) / 8 + 1;
        passBytes[1] = (((width + 3) / 8) * bitDepth + 7) / 8 + 1;
        passBytes[2] = (((width + 3) / 4) * bitDepth + 7) / 8 + 1;
        passBytes[3] = (((width + 1) / 4) * bitDepth + 7) / 8 + 1;
        passBytes[4] = (((width + 1) / 2) * bitDepth + 7) / 8 + 1;
        passBytes[5] = (((width / 2)) * bitDepth + 7) / 8 + 1;
        passBytes[6] = (((width)) * bitDepth + 7) / 8 + 1;

        // Only the full-width pass 6 is capped at sizeLimit; the other passes keep their computed
        // lengths.
        if (passBytes[6] > sizeLimit) {
            passBytes[6] = sizeLimit;
        }
    }

    /**
     * Allocated on first use and then reused, so every pass from decodeInts writes into the same
     * width*height array.
     */
    protected int[] getIntBuffer() {
        if (pixels == null) {
            pixels = new int[width * height];
        }
        return pixels;
    }

    protected byte[] getByteBuffer() {
        if (bytes == null) {
            bytes = new byte[width * height];
        }
        return bytes;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    /**
     * Returns the shared array, which holds this pass on top of all earlier ones; an exception
     * during the pass is printed, and the array is returned as it stands.
     */
    int[] decodeInts(InputStream in, PngRowReader r, int pass) throws IOException {
        passStream = new PassStream(in, bitDepth, passBytes[pass]);
        int[] buffer = getIntBuffer();
        try {
            readIntPass(buffer, r, passStream, pass);
        } catch(Exception ex) {
            ex.printStackTrace();
        }
        return pixels;
    }

    byte[] decodeBytes(InputStream in, PngRowReader r, int pass) throws IOException {
        passStream = new PassStream(in, bitDepth, passBytes[pass]);
        byte[] buffer = getByteBuffer();
        try {
            readBytePass(buffer, r, passStream, pass);
        } catch(Exception ex) {
            ex.printStackTrace();
        }
        return bytes;
    }

    /**
     * Walks the pass grid from rowStart and colStart in strides of rowStep and colStep, reading
     * one pixel per position and calling reset on the reader after each row.
     */
    private void readIntPass(int[] b, PngRowReader r, PassStream in, int pass) throws IOException {
        for (int row = rowStart[pass]; row < height; row += rowStep[pass]) {
            for (int col = colStart[pass]; col < width; col += colStep[pass]) {
                int pixel = r.readPixel(in);

                for (int ypi = 0; ypi < blockRows[pass]; ypi++)
                    for (int xpi = 0; xpi < blockCols[pass]; xpi++) {
                        int y = row + ypi;
                        int x = col + xpi;

                        // This break leaves only the xpi loop; the remaining ypi rows are also
                        // past the bottom, so they break the same way, while columns past the
                        // right edge are simply skipped.
                        if (y >= height) break;

                        if (x < width)
                            b[y * width + x] = pixel;
                    }
            }
            r.reset();
        }
    }

    private void readBytePass(byte[] b, PngRowReader r, PassStream in, int pass) throws IOException {

        int row = rowStart[pass];

        // Writes packed samples instead of ARGB ints: each row of the pass is read raw into
        // readBuf, then unpacked at the color model's pixel size, and each sample is written bpp
        // bits wide into the block rows it covers.
        int bpp = r.getColorModel().getPixelSize();
        ByteArrayBitOutputStream os = new ByteArrayBitOutputStream(b);
        os.setBitsToWrite(bpp);

        // Rows are packed at bpp bits per pixel, so a row is width*bpp bits long; at width 10 and
        // 4 bits, row 3 starts at bit 120, which is byte 15, bit 0.
        int destLineLength = width * bpp;
        byte[] readBuf = new byte[width];

        while (row < height) {
            int col = colStart[pass];
            int bitOffset = row * destLineLength;
            os.seek(bitOffset / 8, bitOffset % 8);
            // Asks for width divided by blockCols, rounded up; for width 10 and a block width of 4
            // that is 3 samples.
            r.readLine(in, readBuf, (width + blockCols[pass] - 1)
                    / blockCols[pass], false);

            BitInputStream bi = new BitInputStream(new ByteArrayInputStream(readBuf));
            bi.setBitsToRead(r.getColorModel().getPixelSize());

            while (col < width) {

                int pixel = bi.read();
                for (int ypi = 0; ypi < blockRows[pass]; ypi++) {
                    int y = row + ypi;

                    if (y >= height)
                        break;

                    bitOffset = y * destLineLength;
                    os.seek(bitOffset / 8, bitOffset % 8);
                    for (int xpi = 0; xpi < blockCols[pass]; xpi++) {
                        int x = col + xpi;

                        if (x < width) {
                            os.write(pixel, bpp);
                        }
                    }
                }
                col += colStep[pass];
            }
            row += rowStep[pass];
        }
    }
}
