/*
 * Undoes horizontal differencing for 8-bit samples in place by adding to each byte the byte
 * samplesPerPixel positions earlier. It moves left to right so each neighbour is already restored.
 * Predictor.getPredictor creates it for 8 bits per sample, and toString places the sample count
 * between two static text parts.
 */
package com.cytania.reader.tiff;

class HorizontalPredictor8 extends Predictor {
    int samplesPerPixel;

    public void filterRow(byte imagedata[], int offset, int len) {
        // Bytes of the first pixel stay as they are, and the byte addition wraps modulo 256, so
        // 200 plus 100 stores 44.
        for (int j = offset + samplesPerPixel; j < (offset + len); j++) {
            imagedata[j] += imagedata[j - samplesPerPixel];
        }
    }

    public String toString() {
        return parts[1] + samplesPerPixel + parts[0];
    }

    private static String[] parts;

    // decodes the obfuscated text parts
    static {
        // The two parts are decoded the same way as in the 16-bit predictor, but with a different
        // set of five cycling masks.
        String[] encoded = {"", ""};
        String[] astring = new String[2];
        for (int s = 0; s < encoded.length; s++) {
            char[] chars = encoded[s].toCharArray();
            for (int n = 0; n < chars.length; n++) {
                int mask;
                switch (n % 5) {
                    case 0:
                        mask = 124;
                        break;
                    case 1:
                        mask = 75;
                        break;
                    case 2:
                        mask = 78;
                        break;
                    case 3:
                        mask = 3;
                        break;
                    default:
                        mask = 15;
                        break;
                }
                chars[n] = (char) (chars[n] ^ mask);
            }
            astring[s] = new String(chars).intern();
        }
        parts = astring;
    }

    public HorizontalPredictor8(int spp) {
        samplesPerPixel = spp;
    }
}
