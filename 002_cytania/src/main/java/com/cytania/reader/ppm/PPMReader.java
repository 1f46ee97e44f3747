/*
 * Reads portable pixmap images using header values that a PpmFile has already parsed: the data
 * offset, the width and height, the maximum sample value and the format number. A pixel reader is
 * then chosen from the format number. Decoding a region is handed to a PpmDecoder built over this
 * reader, which exposes the data offset and pixel reader through getters. close() closes the input
 * taken from the PpmFile.
 */
package com.cytania.reader.ppm;

import com.cytania.java.geom.IRectangle;
import com.cytania.java.util.Debug;
import com.cytania.reader.ImageReader;
import com.cytania.reader.pro.decoder.ImageDecoder;
import com.cytania.reader.qp.ObjectStack;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.io.IOutils;

import java.io.IOException;

/**
 * Portable pixmap file (PPM) reader
 */
public class PPMReader extends ImageReader {

    /**
     * Byte offset in the input where the pixel data begins.
     */
    long dataStart;
    public final int width;
    public final int height;

    private int pnmType;
    private int maxValue;
    PixelReader pixelReader;

    public PPMReader(PpmFile ppmFile) {
        super(ppmFile.getImageInfo(0));
        this.dataStart = ppmFile.dataStart;
        this.width = ppmFile.width;
        this.height = ppmFile.height;
        this.maxValue = ppmFile.maxval;
        this.pnmType = ppmFile.pnmType;
        this.ro = ppmFile.getInput();
        // This must run after pnmType and maxValue are set, because createPixelReader reads both
        // of them.
        this.pixelReader = createPixelReader();

        // instanceCount goes up only while ObjectStack.SObject.counter is nonzero, so it does not
        // count every construction.
        if (ObjectStack.SObject.counter != 0) {
            instanceCount++;
        }
    }

    public PixelReader getPixelReader() {
        return pixelReader;
    }

    public long getDataStart() {
        return dataStart;
    }

    protected PixelReader createPixelReader() {
        // Format numbers 1 to 6 each map to one reader, and only formats 5 and 6 receive maxValue.
        // Any other number prints a message to standard error and returns null, which leaves
        // pixelReader null.
        switch (pnmType) {
            case 1:
                return new BitmapPixelReader();
            case 2:
                return new AsciiGrayPixelReader();
            case 3:
                return new AsciiRgbPixelReader();
            case 4:
                return new RawBitmapPixelReader();
            case 5:
                return new RawGrayPixelReader(maxValue);
            case 6:
                return new RawRgbPixelReader(maxValue);
            default:
                Debug.println(unsupportedTypeMessage, System.err);
                return null;
        }
    }

    @Override
    public int getEndian() {
        return 19789;
    }

    @Override
    protected ImageDecoder createDecoder(IRectangle region) throws IOException {
        // The decoder gets this reader and the region's x, y, width and height, so it covers only
        // that rectangle.
        return new PpmDecoder(this, region.x, region.y, region.width, region.height);
    }

    @Override
    public void close() {
        IOutils.closeStream(ro);
    }

    @Override
    public RandomAccessInput getInput() {
        return super.getInput();
    }

    private final static String unsupportedTypeMessage = charsToString("".toCharArray());
    public static int instanceCount;

    // restores an encoded string constant
    private static String charsToString(char[] chars) {
        // Each character is XORed with a key picked by its index modulo 5, so the keys repeat
        // every five characters. For example, index 7 gives 7 % 5 = 2 and key 96.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 2;
                    break;
                case 1:
                    key = 80;
                    break;
                case 2:
                    key = 96;
                    break;
                case 3:
                    key = 31;
                    break;
                default:
                    key = 61;
                    break;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }
}
