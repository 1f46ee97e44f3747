/*
 * Parses a PNG header chunk into width, height, bit depth, colour type, compression, filter and
 * interlace fields. Both constructors end by calling parseHeader, which reads the fixed 13-byte
 * layout from data. The stream constructor calls fillData first, so data is loaded before parsing.
 */
package com.cytania.reader.png;

import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

public class IHDRchunk extends AbstractChunk {
    public static final String NAME = decode("");

    public final static int PALETTE_USED = 0x01;
    public final static int COLOR_USED = 0x02;
    public final static int ALPHA_USED = 0x04;
    /**
     * Each allowed colour type is a sum of the flags above: 3 is palette plus colour, 6 is colour
     * plus alpha, and 0 sets no flag.
     */
    final static int[] validColorTypes = { 0, 2, 3, 4, 6 };

    /* image width */
    protected int width;

    /* image height */
    protected int height;

    /* bits per sample or per palette index */
    protected int colorDepth;

    /* color or alpha used */
    protected int colorType;

    protected int compression;

    protected int filterMethod;

    /* non-interlaced or adam7 interlaced */
    protected int interlaceMethod;

    public IHDRchunk(int type, byte[] b, long checksum) {
        super(type, b, checksum);
        parseHeader();
    }

    public IHDRchunk(int type, RandomAccessInput input, long filePointer, int l) throws IOException {
        super(type, input, filePointer, l);
        // Must run before parseHeader, because the stream constructor leaves data null.
        fillData();
        parseHeader();
    }

    /* decodes an obfuscated string literal */
    private static String decode(String s) {
        // Uses the same XOR scheme as the other chunk classes, but with its own five keys.
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 90;
                    break;
                case 1:
                    key = 2;
                    break;
                case 2:
                    key = 72;
                    break;
                case 3:
                    key = 17;
                    break;
                default:
                    key = 33;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    private void parseHeader() {
        // Reads big-endian 32-bit values, so the bytes 00 00 01 00 give 256. A top byte of 0x80 or
        // more comes out negative, and data shorter than 13 bytes throws
        // ArrayIndexOutOfBoundsException.
        width = ((data[0] & 0xff) << 24) + ((data[1] & 0xff) << 16) + ((data[2] & 0xff) << 8) + (data[3] & 0xff);
        height = ((data[4] & 0xff) << 24) + ((data[5] & 0xff) << 16) + ((data[6] & 0xff) << 8) + (data[7] & 0xff);
        colorDepth = data[8] & 0xff;
        colorType = data[9] & 0xff;
        compression = data[10] & 0xff;
        filterMethod = data[11] & 0xff;
        interlaceMethod = data[12] & 0xff;
    }

    public int getColorType() {
        return colorType;
    }

    public int getCompression() {
        return compression;
    }

    public int getColorDepth() {
        return colorDepth;
    }

    public int getFilterMethod() {
        return filterMethod;
    }

    public int getHeight() {
        return height;
    }

    public int getInterlaceMethod() {
        return interlaceMethod;
    }

    public int getWidth() {
        return width;
    }

}
