/*
 * Holds image header fields laid out as two 4-byte integers (width and height) followed by five
 * single bytes (bit depth, color type, compression, filter method and interlace method), 13 bytes
 * in all. The encoding constructor writes these fields into a new array in that order and
 * checksums it. The byte-array and input constructors read them back in the same order, so the two
 * sequences must match.
 */
package com.cytania.reader.png.chunks.png;

import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

public class IHDRchunk extends PngChunk {
    public static final String NAME = decodeString("".toCharArray());
    public static final int TYPE = name2int(NAME);

    public final int width;
    public final int height;
    public final int bitDepth;
    public final int colorType;
    public final int compression;
    public final int filterMethod;
    public final int interlaceMethod;

    public static final int GRAYSCALE = 0;
    public static final int COLOR = 2;
    public static final int PALETTE = 3;
    public static final int ALPHA = 4;

    /**
     * ALPHA + COLOR evaluates to 6, the combined code for color plus alpha.
     */
    static final int[] colorTypes = {GRAYSCALE, COLOR, PALETTE, ALPHA, ALPHA + COLOR};

    public IHDRchunk(int width, int height, int bitDepth, int colorType, int interlaceMethod) {

        // The length is 13 because it is 4 + 4 + 5 single bytes.
        super(TYPE, 13);

        this.width = width;
        this.height = height;
        this.bitDepth = bitDepth;
        this.colorType = colorType;
        // This constructor always sets compression and filter method to 0; callers cannot choose
        // them.
        this.compression = 0;
        this.filterMethod = 0;
        this.interlaceMethod = interlaceMethod;

        // The array must exist before the writes below fill it from byte 0 onward.
        data = new byte[length];
        writeInt(width);
        writeInt(height);
        writebyte(bitDepth);
        writebyte(colorType);
        writebyte(compression);
        writebyte(filterMethod);
        writebyte(interlaceMethod);

        // The checksum is computed after all 13 bytes are written, so it covers the final payload.
        this.checksum = computeChecksum();
    }

    public IHDRchunk(byte data[]) {
        super(TYPE, data);
        // Fields are read in exactly the order the encoding constructor writes them.
        width = readInt();
        height = readInt();
        bitDepth = readByte();
        colorType = readByte();
        compression = readByte();
        filterMethod = readByte();
        interlaceMethod = readByte();
    }

    public IHDRchunk(RandomAccessInput in, long filePointer, int length)
            throws IOException {
        super(TYPE, in, filePointer, length);

        // The input constructor reads in the same order as the byte-array constructor.
        width = readInt();
        height = readInt();
        bitDepth = readByte();
        colorType = readByte();
        compression = readByte();
        filterMethod = readByte();
        interlaceMethod = readByte();
    }

    /**
     * Decodes xor-encoded string.
     *
     * @param toDecode xor-encoded string
     * @return decoded string
     */
    private static String decodeString(char[] toDecode) {
        char[] buf = toDecode;
        int count = buf.length;
        int i = 0;
        while (i < count) {
            int key;
            // Each character is xor-ed with a key chosen by its index modulo 5; for example, index
            // 2 uses key 3.
            switch (i % 5) {
                case 0:
                    key = 31;
                    break;
                case 1:
                    key = 27;
                    break;
                case 2:
                    key = 3;
                    break;
                case 3:
                    key = 57;
                    break;
                default:
                    key = 11;
                    break;
            }
            buf[i] = (char) (buf[i] ^ key);
            i++;
        }
        return new String(buf).intern();
    }

}
