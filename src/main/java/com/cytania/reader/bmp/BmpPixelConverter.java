/*
 * Stateless helpers that decode one BMP row from its raw bytes into packed ARGB ints, one helper
 * per bit depth. Each writes width values into pixels starting at rowNumber and returns the same
 * array. Alpha is set to 255 except where a color model produces the final value.
 */
package com.cytania.reader.bmp;

import com.cytania.uio.io.BitInputStream;

import java.awt.image.ColorModel;
import java.io.ByteArrayInputStream;
import java.io.IOException;

class BmpPixelConverter {
    static int[] convertPalettedBitsRow(int[] pixels, int rowNumber, byte[] buf, int width, int bitPerSample, byte[] palette) throws IOException {
        BitInputStream in = new BitInputStream(new ByteArrayInputStream(buf));
        in.setBitsToRead(bitPerSample);

        for (int x = 0; x < width; x++) {
            // Each palette entry takes four bytes in blue, green, red order, so index 3 reads
            // bytes 12 to 14; the fourth byte is ignored.
            int index = in.read() << 2;
            pixels[x + rowNumber] = 255 << 24 | (palette[index] & 0xff) | ((palette[index + 1] & 0xff) << 8) | ((palette[index + 2] & 0xff) << 16);
        }
        return pixels;
    }

    static int[] convertGrayRow(int pixels[], int rowNumber, byte[] buf, int width) {
        for (int x = 0; x < width; x++) {
            int gray = buf[x] & 0xff;
            // The additions happen before the OR, so gray 0x80 becomes 0xFF808080.
            pixels[x + rowNumber] = 255 << 24 | (gray << 16) + (gray << 8) + gray;
        }
        return pixels;
    }

    static int[] convertPalettedRow(int[] pixels, int rowNumber, byte[] buf, int width, byte[] palette) {
        for (int x = 0; x < width; x++) {
            int index = (buf[x] & 0xff) << 2;
            int rgb = (palette[index] & 0xff) | ((palette[index + 1] & 0xff) << 8) | ((palette[index + 2] & 0xff) << 16) | 255 << 24;
            pixels[x + rowNumber] = rgb;
        }
        return pixels;
    }

    static int[] convert16BitRow(int[] pixels, int rowNumber, byte[] buf, int width, ColorModel ccModel16) {
        for (int x = 0; x < width; x++) {
            int ind2 = x << 1;
            // Two bytes per pixel, low byte first: bytes 0x1F, 0x7C give 0x7C1F, which the 16-bit
            // model splits into color components.
            int s = (buf[ind2 + 1] & 0xff) << 8;
            s += buf[ind2] & 0xff;
            int rgb = ccModel16.getRGB(s);
            pixels[x + rowNumber] = rgb;
        }
        return pixels;
    }

    static int[] convert24BitRow(int[] pixels, int rowNumber, byte[] buf, int width) {
        for (int x = 0; x < width; x++) {
            int ind = x * 3;
            // Three bytes per pixel in blue, green, red order, so pixel x starts at byte 3 * x.
            int s = (buf[ind + 2] & 0xff) << 16;
            s += (buf[ind + 1] & 0xff) << 8;
            s += (buf[ind] & 0xff);
            pixels[x + rowNumber] = s | 255 << 24;
        }
        return pixels;
    }

    static int[] convert32BitRow(int[] pixels, int rowNumber, byte[] buf, int width) {
        for (int x = 0; x < width; x++) {
            int ind = x << 2;
            // The fourth byte of each pixel is skipped and alpha is forced to 255.
            int s = ((buf[ind + 2] & 0xff) << 16) + ((buf[ind + 1] & 0xff) << 8) + (buf[ind] & 0xff);
            pixels[x + rowNumber] = s | 255 << 24;
        }
        return pixels;
    }

    static int[] convert32BitModelRow(int[] pixels, int rowNumber, byte[] buf, int width, ColorModel cm) {
        for (int x = 0; x < width; x++) {
            int ind = x << 2;
            int a = (buf[ind + 3] & 0xff) << 24;
            int r = ((buf[ind + 2] & 0xff) << 16);
            int g = ((buf[ind + 1] & 0xff) << 8);
            int b = (buf[ind] & 0xff);
            int s = r + g + b;
            // Here the fourth byte is kept as alpha, and the color model decides how the packed
            // value maps to RGB.
            pixels[x + rowNumber] = cm.getRGB(a | s);
        }
        return pixels;
    }
}
