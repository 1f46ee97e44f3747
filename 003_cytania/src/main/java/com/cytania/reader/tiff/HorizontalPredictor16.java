/*
 * Undoes TIFF horizontal differencing for 16-bit samples stored high byte first. Each sample in a
 * row is replaced by itself plus the sample one pixel to the left, working left to right so every
 * addition uses a neighbour that is already restored. samplesPerPixel sets the distance to that
 * neighbour in samples; the constructor stores it, and toString places it between two static text
 * parts.
 */
package com.cytania.reader.tiff;

class HorizontalPredictor16 extends Predictor {
    int samplesPerPixel;

    public void filterRow(byte imagedata[], int offset, int len) {
        // The first pixel's samples are skipped because they have no left neighbour, and j
        // advances two bytes per sample; with 3 samples per pixel, j starts at offset + 6.
        for (int j = offset + samplesPerPixel * 2; j < (offset + len); j += 2) {
            // The high byte is taken signed and the low byte masked, and only the low 16 bits of
            // the sum are written back, so the result wraps like 16-bit arithmetic: 0xFFFF +
            // 0x0002 writes 0x0001.
            int rgb16Pixelj = (imagedata[j] << 8) + (imagedata[j + 1] & 0xff);
            int rgb16Pixelj_1 =
                    (imagedata[j - samplesPerPixel * 2] << 8) + (imagedata[j + 1 - samplesPerPixel * 2] & 0xff);
            int rgb16PixelR = rgb16Pixelj + rgb16Pixelj_1;
            imagedata[j] = (byte) (rgb16PixelR >> 8 & 255);
            imagedata[j + 1] = (byte) (rgb16PixelR & 255);
        }
    }

    public String toString() {
        return parts[1] + samplesPerPixel + parts[0];
    }

    private static String[] parts;

    // decodes the obfuscated text parts
    static {
        // Each part is XORed with masks cycling every five characters and interned; parts[1]
        // becomes the prefix and parts[0] the suffix in toString.
        String[] encoded = {"", ""};
        String[] astring = new String[2];
        for (int s = 0; s < encoded.length; s++) {
            char[] chars = encoded[s].toCharArray();
            for (int n = 0; n < chars.length; n++) {
                int mask;
                switch (n % 5) {
                    case 0:
                        mask = 84;
                        break;
                    case 1:
                        mask = 58;
                        break;
                    case 2:
                        mask = 23;
                        break;
                    case 3:
                        mask = 44;
                        break;
                    default:
                        mask = 48;
                        break;
                }
                chars[n] = (char) (chars[n] ^ mask);
            }
            astring[s] = new String(chars).intern();
        }
        parts = astring;
    }

    public HorizontalPredictor16(int spp) {
        samplesPerPixel = spp;
    }
}
