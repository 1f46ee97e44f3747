/*
 * Holds transparency data for an image and answers, per pixel, which alpha value applies. Both
 * constructors assign the colour type and bit depth after the super constructor has loaded the
 * data, then call init2. init2 reads the transparent grey or RGB sample through the data cursor;
 * for palette images it reads nothing, and getAlpha indexes the data bytes directly. getAlpha
 * answers 0 for a matching colour key and otherwise mask, the largest sample for the bit depth.
 */
package com.cytania.reader.png.chunks.png;

import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

public class tRNSchunk extends PngChunk {

    public static final String NAME = charsToString(xorChars(""));
    public static final int TYPE = name2int(charsToString(xorChars("")));

    final int colorType;
    final int bitDepth;

    protected int r;
    protected int g;
    protected int b;
    protected int mask;

    /**
     * Prefix of the exception message getAlpha throws for an unknown colour type, restored from
     * its encoded form like NAME and TYPE.
     */
    private static final String typeErrorPrefix = charsToString(xorChars(""));

    public tRNSchunk(byte[] data, int colorType, int bitDepth) {
        super(TYPE, data);
        this.colorType = colorType;
        this.bitDepth = bitDepth;
        // init2 is kept apart from init because the super constructor calls init before colorType
        // and bitDepth are assigned here.
        init2();
    }

    public tRNSchunk(RandomAccessInput ro, long offset, int length, int colorType, int bitDepth) throws IOException {
        super(TYPE, ro, offset, length);
        this.colorType = colorType;
        this.bitDepth = bitDepth;
        init2();
    }


    protected void init2() {
        // Largest sample value for the bit depth: 8 gives 255, 16 gives 65535.
        mask = (int) (Math.pow(2, bitDepth) - 1);
        switch (colorType) {
            case 0:
                // The greyscale key is kept in r, read as a big-endian 16-bit value from the start
                // of the data.
                r = readShort();
                if (PngChunk.counter == 0) {
                    break;
                }
                // falls through to the RGB read
            case 2:
                r = readShort();
                g = readShort();
                b = readShort();
                break;
            case 3:
        }
    }

    public int getAlpha(int red, int green, int blue) {
        switch (colorType) {
            case 0:
                return this.r == red ? 0x00 : mask;
            case 2:
                return this.r == red && this.g == green && this.b == blue ? 0x00 : mask;
            case 3:
                // For palette images red is the palette index and data holds one alpha byte per
                // entry; with 3 data bytes, index 5 falls past the table and gets mask.
                if (red >= data.length) {
                    return mask;
                }
                return data[red] & 0xff;
            // Colour types other than 0, 2 and 3 have no transparency rule here and raise an
            // exception.
            default:
                throw new RuntimeException(typeErrorPrefix + colorType);
        }
    }

    // first step of restoring an encoded string constant
    private static char[] xorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x32;
        }
        return chars;
    }

    // second step of restoring an encoded string constant
    private static String charsToString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 100;
                    break;
                case 1:
                    key = 85;
                    break;
                case 2:
                    key = 116;
                    break;
                case 3:
                    key = 98;
                    break;
                default:
                    key = 50;
                    break;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }
}
