/*
 * Encodes raw sample arrays and AWT images with PngEncoder, then parses the output with
 * PngUtils.readChunks and the helpers of PngChunkReadTest, checking the header fields and that the
 * inflated, unfiltered rows equal the input bytes. chunksOf requires exactly three chunks after
 * the signature and rebuilds the first two as header and data chunks from their bytes, so any
 * extra chunk written by the encoder fails these tests.
 */
package com.cytania.reader.png;

import com.cytania.java.util.Vector;
import com.cytania.reader.png.chunks.png.IDATchunk;
import com.cytania.reader.png.chunks.png.IHDRchunk;
import com.cytania.reader.png.chunks.png.PngChunk;
import com.cytania.uio.RandomAccessInput;
import org.junit.Test;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import static org.junit.Assert.*;

/**
 * PngEncoder output read back through the chunk factory, inflate and unfilter.
 */
public class PngEncoderTest {

    /**
     * Signature, IHDR, IDAT, IEND. The chunk types are written from the (hidden) chunk names,
     * so the chunks are told apart by their order here: IHDR and IDAT are rebuilt from their data.
     */
    static Vector chunksOf(byte[] png) throws IOException {
        // The output must start with the exact signature bytes, and chunk parsing begins right
        // after them.
        byte[] sig = new byte[PngUtils.pngSignature.length];
        System.arraycopy(png, 0, sig, 0, sig.length);
        assertArrayEquals(PngUtils.pngSignature, sig);
        RandomAccessInput in = PngChunkReadTest.input(png);
        in.seek(sig.length);
        Vector v = new Vector();
        PngUtils.readChunks(v, in, new int[0]);
        assertEquals(3, v.size());
        // The third chunk must carry no data, as an end chunk does.
        assertEquals(0, ((PngChunk) v.elementAt(2)).length);
        Vector r = new Vector();
        // Building IHDRchunk and IDATchunk from the raw data makes the header fields readable and
        // lets PngChunkReadTest.pixels, which only picks IDATchunk instances, find the image data.
        r.add(new IHDRchunk(((PngChunk) v.elementAt(0)).getData()));
        r.add(new IDATchunk(((PngChunk) v.elementAt(1)).getData()));
        return r;
    }

    static byte[] encode(byte[] data, int w, int h, int bits, int colorType) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Takes raw samples row by row, then width, height, bit depth and colour type, and writes
        // the whole file to the stream.
        new PngEncoder(out).encode(data, w, h, bits, colorType);
        return out.toByteArray();
    }

    static byte[] samples(int n, int seed) {
        byte[] b = new byte[n];
        for (int i = 0; i < n; i++) {
            // Reproducible bytes that change along the array and jump every 7 positions, so a
            // shifted or wrongly filtered byte changes the comparison.
            b[i] = (byte) (i * seed + (i / 7) * 13);
        }
        return b;
    }

    @Test
    public void writesRgbRows() throws IOException {
        byte[] data = samples(5 * 4 * 3, 11);
        // 5 pixels of 3 bytes give 15 bytes per row at 24 bits per pixel; 4 rows make the 60 input
        // bytes.
        Vector v = chunksOf(encode(data, 5, 4, 8, 2));
        IHDRchunk ihdr = (IHDRchunk) v.elementAt(0);
        assertEquals(5, ihdr.width);
        assertEquals(4, ihdr.height);
        assertEquals(8, ihdr.bitDepth);
        assertEquals(2, ihdr.colorType);
        assertArrayEquals(data, PngChunkReadTest.pixels(v, 24, 15, 4));
    }

    @Test
    public void writesPaletteAndSixteenBitRows() throws IOException {
        byte[] idx = new byte[6 * 3];
        for (int i = 0; i < idx.length; i++) {
            // Palette indices 1 to 5 at 8 bits, so each of the 3 rows is 6 bytes.
            idx[i] = (byte) (i % 5 + 1);
        }
        assertArrayEquals(idx, PngChunkReadTest.pixels(chunksOf(encode(idx, 6, 3, 8, 3)), 8, 6, 3));

        // 16-bit grey, colour type 0: 4 pixels of 2 bytes make rows of 8 bytes.
        byte[] grey16 = samples(4 * 3 * 2, 37);
        assertArrayEquals(grey16, PngChunkReadTest.pixels(chunksOf(encode(grey16, 4, 3, 16, 0)), 16, 8, 3));
    }

    @Test
    public void writesAwtImageWithAndWithoutAlpha() throws IOException {
        BufferedImage argb = PngChunkReadTest.pattern(BufferedImage.TYPE_INT_ARGB);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // An image with alpha is written as colour type 6 with four bytes per pixel in R, G, B, A
        // order, so 13 pixels give 52 bytes per row; alpha is compared at offset 3, red at 0 and
        // blue at 2.
        new PngEncoder(out).encode(argb);
        Vector v = chunksOf(out.toByteArray());
        assertEquals(6, ((IHDRchunk) v.elementAt(0)).colorType);
        byte[] p = PngChunkReadTest.pixels(v, 32, 52, 7);
        for (int y = 0; y < 7; y++) {
            for (int x = 0; x < 13; x++) {
                int c = argb.getRGB(x, y);
                int o = y * 52 + x * 4;
                // c >>> 24 takes the alpha byte without sign extension.
                assertEquals(c >>> 24, p[o + 3] & 255);
                assertEquals((c >> 16) & 255, p[o] & 255);
                assertEquals(c & 255, p[o + 2] & 255);
            }
        }

        BufferedImage rgb = PngChunkReadTest.pattern(BufferedImage.TYPE_INT_RGB);
        out = new ByteArrayOutputStream();
        // Without alpha the encoder picks colour type 2 with 3 bytes per pixel; the check samples
        // the green byte of the last pixel, at 6 * 39 + 12 * 3 + 1.
        new PngEncoder(out).encode(rgb);
        v = chunksOf(out.toByteArray());
        assertEquals(2, ((IHDRchunk) v.elementAt(0)).colorType);
        p = PngChunkReadTest.pixels(v, 24, 39, 7);
        assertEquals((rgb.getRGB(12, 6) >> 8) & 255, p[6 * 39 + 12 * 3 + 1] & 255);
    }
}
