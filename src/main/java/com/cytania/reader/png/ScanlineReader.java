/*
 * Shared base for the pixel readers: it holds the Chunks collection, looks up the palette and
 * transparency chunks once, and supplies gray conversion, single-bit reading and a line splitter.
 * Subclasses provide readPixel, which the final readLine(InputStream, int[], int) calls once per
 * array element. readBit keeps a byte and a bit position between calls, and reset returns it to
 * the start of a fresh byte. The byte[][] readLine splits the interleaved samples of one line into
 * one packed array per band.
 */
package com.cytania.reader.png;

import com.cytania.java.util.Debug;
import com.cytania.reader.png.chunks.png.PLTEchunk;
import com.cytania.reader.png.chunks.png.tRNSchunk;
import com.cytania.uio.io.BitInputStream;
import com.cytania.uio.io.BitOutputStream;
import com.cytania.uio.io.ByteArrayOutputStream2;

import java.awt.image.ColorModel;
import java.io.IOException;
import java.io.InputStream;

/**
 * Base class for readers of scan lines and pixels<br>
 * Reads scan line/pixel represented as byte values packed in RGBA int
 *
 */
abstract class ScanlineReader implements LineReader {

    Chunks chunks;
    PLTEchunk palette;
    tRNSchunk transparency;
    /**
     * Gray weights used by toGray; they sum to 1.0. Example: r 255, g 0, b 0 gives 76.5, cast to
     * 76; results above 127 come out negative as signed bytes.
     */
    float redWeight = 0.3f;
    float greenWeight = 0.59f;
    float blueWeight = 0.11f;
    /**
     * Position of the next bit in currentByte, counting down from 7; a new byte is read whenever
     * it is 7.
     */
    private int bitIndex = 7;
    private int currentByte;
    private static int[] bitMasks = new int[]{};
    ColorModel colorModel;

    public ScanlineReader(Chunks chunks) {
        this.chunks = chunks;
        // Looked up once per reader; RgbaPixelReader checks transparency for null before use.
        palette = (PLTEchunk) chunks.get(strings[0], 0);
        transparency = (tRNSchunk) chunks.get(strings[1], 0);
    }

    public final void readLine(InputStream is, int[] pixels, int byteAhead) throws IOException {
        for (int i = 0; i < pixels.length; i++) {
            // Each readPixel call consumes one pixel from is, so pixels.length sets how much of
            // the stream is read.
            pixels[i] = readPixel(is);
        }
    }

    public void reset() {
        bitIndex = 7;
    }

    final byte toGray(int r, int g, int b) {
        return (byte) (r * redWeight + g * greenWeight + b * blueWeight);
    }

    final int readBit(InputStream is) throws IOException {
        if (bitIndex == 7) {
            currentByte = is.read() & 255;
        }
        int bit = (currentByte & bitMasks[bitIndex]) != 0 ? 1 : 0;
        // After bit 0 is returned the index wraps to 7, so the next call reads a new byte.
        if (bitIndex-- == 0) bitIndex = 7;
        return bit;
    }

    public byte[][] readLine(InputStream is, int imgWidth) {
        int bitsPerSample = chunks.getBPS();
        int bands = chunks.getSamplesPerPixel();

        // Each band holds imgWidth samples of bitsPerSample bits rounded up to whole bytes: width
        // 5 at 4 bits gives (20 + 7) / 8 = 3 bytes.
        byte[][] result = new byte[bands][(imgWidth * bitsPerSample + 7) / 8];

        BitInputStream bis = new BitInputStream(is);
        bis.setBitsToRead(bitsPerSample);
        try {
            BitOutputStream[] bos = new BitOutputStream[bands];
            for (int i = 0; i < bos.length; i++) {
                bos[i] = new BitOutputStream(new ByteArrayOutputStream2(result[i]));
            }
            // Samples arrive interleaved per pixel, so the inner loop sends the first sample to
            // band 0, the second to band 1 and so on.
            for (int j = 0; j < imgWidth; j++) {
                for (int i = 0; i < bos.length; i++) {
                    int data = bis.read(bitsPerSample);
                    bos[i].write(data, bitsPerSample);
                }
            }
        } catch (IOException ex) {
            // On an IOException the message is printed and the partly filled arrays are still
            // returned.
            Debug.print(ex.getMessage() + strings[2], System.err);
        }
        return result;
    }

    /**
     * Keys for the constructor's two chunk lookups and the suffix of the line-reading error
     * message, in that order.
     */
    private static final String[] strings = new String[]{decodePaletteKey(), decodeTransparencyKey(), decodeErrorSuffix()};

    private static String decodeErrorSuffix() {
        char ac[] = "".toCharArray();
        int k = 0;
        for (int l = ac.length; l > k; l = l) {
            ac[k] =
                    (char) (ac[k] ^ ((char) (k % 5 != 0 ? k % 5 != 1 ? k % 5 != 2 ? k % 5 != 3 ? 107 : 48 : 110 : 107 : 14)));
            k++;
        }

        return new String(ac).intern();
    }

    private static String decodeTransparencyKey() {
        char ac[] = "".toCharArray();
        int k = 0;
        for (int l = ac.length; l > k; l = l) {
            ac[k] =
                    (char) (ac[k] ^ ((char) (k % 5 != 0 ? k % 5 != 1 ? k % 5 != 2 ? k % 5 != 3 ? 107 : 48 : 110 : 107 : 14)));
            k++;
        }

        return new String(ac).intern();
    }

    private static String decodePaletteKey() {
        char ac[] = "".toCharArray();
        int k = 0;
        for (int l = ac.length; l > k; l = l) {
            ac[k] =
                    (char) (ac[k] ^ ((char) (k % 5 != 0 ? k % 5 != 1 ? k % 5 != 2 ? k % 5 != 3 ? 107 : 48 : 110 : 107 : 14)));
            k++;
        }

        return new String(ac).intern();
    }
}
