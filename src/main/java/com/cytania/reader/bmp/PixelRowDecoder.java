/*
 * Static helpers that decode one row of raw BMP pixel bytes into packed ARGB ints. Each writes
 * length pixels into pixels starting at offset and returns the same array. Palette entries are
 * four bytes read as blue, green, red, and any index outside the table yields opaque black. Alpha
 * is forced to opaque except where a ColorModel converts the value.
 */
package com.cytania.reader.bmp;

import com.cytania.uio.io.BitInputStream;

import java.awt.image.ColorModel;
import java.io.ByteArrayInputStream;
import java.io.IOException;

class PixelRowDecoder {

    static int[] unpackBitsToArgb(int[] pixels, int offset, byte[] rawInput, int length, int inputBits,
                                  byte[] colorTable) throws IOException {
        BitInputStream bis = new BitInputStream(new ByteArrayInputStream(rawInput));
        bis.setBitsToRead(inputBits);
        for (int out = 0; out < length; out++) {
            // Shifting by 2 turns an index into the byte position of its 4-byte entry, so index 5
            // reads bytes 20 to 22.
            int index = bis.read() << 2;
            if (isPaletteIndex(colorTable, index)) {
                pixels[out + offset] = (0xFF000000)
                        | (colorTable[index] & 0xFF)
                        | ((colorTable[index + 1] & 0xFF) << 8)
                        | ((colorTable[index + 2] & 0xFF) << 16);
            } else {
                pixels[out + offset] = 0xFF000000;
            }
        }
        return pixels;
    }

    private static boolean isPaletteIndex(byte[] colorTable, int index) {
        // Only the three color bytes must lie inside the table; the fourth byte of the entry is
        // never read.
        return colorTable != null && index >= 0 && index + 2 < colorTable.length;
    }

    static int[] expandGrayRow(int[] pixels, int offset, byte[] rawInput, int length) {
        for (int out = 0; out < length; out++) {
            int gray = rawInput[out] & 0xFF;
            // The gray value fills all three channels, so 0x80 gives 0xFF808080.
            pixels[out + offset] = 0xff000000 | (gray << 16) + (gray << 8) + gray;
        }

        return pixels;
    }

    static int[] expandPaletteRow(int[] pixels, int offset, byte[] rawInput, int length, byte[] colorTable) {

        for (int x = 0; x < length; x++) {
            int i = (rawInput[x] & 0xFF) << 2;
            if (isPaletteIndex(colorTable, i)) {
                pixels[x + offset] = 0xFF000000 | (colorTable[i] & 0xFF) | ((colorTable[i + 1] & 0xFF) << 8) | ((colorTable[i + 2] & 0xFF) << 16);
            } else {
                pixels[x + offset] = 0xFF000000;
            }
        }

        return pixels;
    }

    static int[] decode16BitRow(int[] pixels, int offset, byte[] rawInput, int length, ColorModel colorModel) {

        for (int i = 0; i < length; i++) {
            int j = i << 1;
            // Two bytes form a little-endian value, so bytes 1F 00 give 0x001F, and the model's
            // masks decide which channels that value sets.
            int p = ((rawInput[j + 1] & 0xFF) << 8) + (rawInput[j] & 0xFF);
            pixels[i + offset] = colorModel.getRGB(p);
        }

        return pixels;

    }

    static int[] decodeRgb24Row(int[] pixels, int offset, byte[] rawInput, int length) {

        for (int i = 0; i < length; i++) {
            int j = i * 3;
            // Three bytes per pixel in blue, green, red order, so bytes 10, 20, 30 give
            // 0xFF1E140A.
            pixels[i + offset] = 0xFF000000 | ((rawInput[j + 2] & 0xFF) << 16) + ((rawInput[j + 1] & 0xFF) << 8)
                    + (rawInput[j] & 0xFF);
        }

        return pixels;
    }

    static int[] decodeRgb32Row(int[] pixels, int offset, byte[] rawInput, int length) {

        for (int i = 0; i < length; i++) {
            int j = i * 4;
            // The fourth byte of each pixel is skipped and alpha is forced to opaque.
            pixels[i + offset] = 0xFF000000 | ((rawInput[j + 2] & 0xFF) << 16) + ((rawInput[j + 1] & 0xFF) << 8)
                    + (rawInput[j] & 0xFF);
        }

        return pixels;
    }

    static int[] decode32BitRowWithModel(int[] pixels, int offset, byte[] rawInput, int length, ColorModel colorModel) {

        for (int i = 0; i < length; i++) {
            int j = i * 4;
            // All four bytes form a little-endian value, including the fourth, so the model's
            // masks decide the channels.
            int value = ((rawInput[j + 3] & 0xFF) << 24)
                    | ((rawInput[j + 2] & 0xFF) << 16)
                    | ((rawInput[j + 1] & 0xFF) << 8)
                    | (rawInput[j] & 0xFF);
            pixels[i + offset] = colorModel.getRGB(value);
        }

        return pixels;
    }
}
