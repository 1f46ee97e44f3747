/*
 * Parses a basic image-header chunk: width, height and five single-byte format codes, then
 * optional default sample values and a viewable flag, present according to the payload length.
 * Both constructors parse; the stream constructor runs fillData first. The alpha default also
 * depends on the shared MNGReader.check flag, which is read once per parse. The getters return the
 * parsed values unchanged.
 */
package com.cytania.reader.mng;

import com.cytania.reader.png.AbstractChunk;
import com.cytania.uio.RandomAccessRO;

import java.io.IOException;

public class BASIchunk extends AbstractChunk {
    // the chunk name is kept XOR-encoded
    public final static String NAME = decode("");
    int width, height;
    int colorDepth;
    int colorType;
    int compression;
    int filterMethod;
    int interlaceMethod;
    int redSample, greenSample, blueSample, alphaSample;
    boolean viewable;

    private static String decode(String s) {
        char[] cs = s.toCharArray();
        for (int i = 0; i < cs.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 73;
                    break;
                case 1:
                    key = 123;
                    break;
                case 2:
                    key = 111;
                    break;
                case 3:
                    key = 76;
                    break;
                default:
                    key = 45;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }

    public BASIchunk(int type, byte[] data, long pos) {
        super(type, data, pos);
        // This constructor parses the given bytes at once, so the fields are ready after
        // construction.
        parseHeader();
    }

    public BASIchunk(int type, RandomAccessRO in, long len, int crc)
            throws IOException {
        super(type, in, len, crc);
        fillData();
        parseHeader();
    }

    static final int[] colorTypes = new int[]{0, 2, 3, 4, 6};

    private void parseHeader() {
        boolean check = MNGReader.check;
        int i = 0;
        // Width and height are 32-bit big-endian, so a first byte of 0x80 or more gives a negative
        // int. The fixed part takes bytes 0 to 12, so fewer than 13 bytes throw
        // ArrayIndexOutOfBoundsException.
        width = ((data[i++] & 0xFF) << 24) + ((data[i++] & 0xFF) << 16) +
                ((data[i++] & 0xFF) << 8) + (data[i++] & 0xFF);
        height = ((data[i++] & 0xFF) << 24) + ((data[i++] & 0xFF) << 16) +
                ((data[i++] & 0xFF) << 8) + (data[i++] & 0xFF);
        colorDepth = data[i++] & 0xFF;
        colorType = data[i++] & 0xFF;
        compression = data[i++] & 0xFF;
        filterMethod = data[i++] & 0xFF;
        interlaceMethod = data[i++] & 0xFF;
        // The red, green and blue samples sit at bytes 13 to 18 and stay zero for shorter
        // payloads.
        if (data.length >= 19) {
            redSample = ((data[i++] & 0xFF) << 8) + (data[i++] & 0xFF);
            greenSample = ((data[i++] & 0xFF) << 8) + (data[i++] & 0xFF);
            blueSample = ((data[i++] & 0xFF) << 8) + (data[i++] & 0xFF);
        }
        // The labeled block lets an alpha value that was read skip the defaults below. That
        // happens only when at least 21 bytes exist and check is false. With check true, every
        // path ends with alphaSample set to 5, even when a value was read.
        alpha:
        {
            if (data.length >= 21) {
                alphaSample = ((data[i++] & 0xFF) << 8) + (data[i++] & 0xFF);
                if (!check) {
                    break alpha;
                }
            }
            // For non-palette types the default is the largest value that fits in colorDepth bits;
            // for example, depth 8 gives 255 and depth 16 gives 65535.
            if (colorType != 3) {
                alphaSample = (1 << colorDepth) - 1;
                if (check) {
                    alphaSample = 5;
                }
            } else {
                alphaSample = 5;
            }
        }
        // Viewable is read only from a payload of exactly 22 bytes, at index 21. Any nonzero byte
        // means true.
        if (data.length == 22) {
            viewable = data[i++] != 0;
        }
    }

    /**
     * 0 . . . . Grayscale
     * 2 . . . . RGB
     * 3 . . . . Palette Index
     * 4 . . . . Grayscale with Alpha
     * 6 . . . . RGB with Alpha
     */
    public int getColorType() {
        return colorType;
    }

    public int getCompression() {
        return compression;
    }

    /**
     * 1, 2, 4, 8, or 16
     */
    public int getColorDepth() {
        return colorDepth;
    }

    /**
     * 0 . . . . Adaptive Filtering with Five Basic Types
     */
    public int getFilterMethod() {
        return filterMethod;
    }

    public int getHeight() {
        return height;
    }

    /**
     * 0 . . . . no interlace
     * 1 . . . . adam7 interlace
     */
    public int getInterlaceMethod() {
        return interlaceMethod;
    }

    public int getWidth() {
        return width;
    }

    public int getRedSample() {
        return redSample;
    }

    public int getGreenSample() {
        return greenSample;
    }

    public int getBlueSample() {
        return blueSample;
    }

    public int getAlphaSample() {
        return alphaSample;
    }

    public boolean isViewable() {
        return viewable;
    }
}
