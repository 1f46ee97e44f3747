/*
 * Undoes horizontal differencing on rows of 16-bit samples stored high byte first by adding to
 * each sample the already restored sample one pixel to its left. The text form puts the
 * samples-per-pixel count between two fixed pieces of text that are built once in a static block.
 */
package com.cytania.reader.tiff;

/**
 * Horizontal Predictor filter
 * for 16 bit data
 */
class HorizontalPredictor16 extends Predictor {
    int samplesPerPixel;

    public HorizontalPredictor16(int samplesPerPixel) {
        this.samplesPerPixel = samplesPerPixel;
    }

    public void filterRow(byte[] b, int offset, int len) {
        // Starts one pixel in, at samplesPerPixel two-byte samples, because the first pixel has no
        // left neighbour. Going left to right means each neighbour has already been restored.
        for (int i = offset + samplesPerPixel * 2; i < offset + len; i += 2) {
            // The unmasked high bytes may be negative, but only the low 16 bits of the sum are
            // stored, so the addition wraps modulo 65536. For example, a stored difference of
            // 0x0005 after a restored 0x0010 becomes 0x0015.
            int value = (b[i] << 8) + (b[i + 1] & 0xff) + ((b[i - samplesPerPixel * 2] << 8) + (b[i + 1 - samplesPerPixel * 2] & 0xff));
            b[i] = (byte) ((value >> 8) & 0xff);
            b[i + 1] = (byte) (value & 0xff);
        }
    }

    private static String[] decodedStrings;
    static {
        // decodes the two parts of the toString text
        StringBuilder sb = new StringBuilder();
        int i = 0;
        String[] ss = new String[2];

        // Each character is XORed with a key chosen by its position modulo five from a fixed cycle
        // of five values, and the second piece below uses the same cycle.
        for (char c : "".toCharArray()) {
            int r = i % 5;
            switch (r) {
                case 0:
                    sb.append((char) (c ^ 17));
                    break;
                case 1:
                    sb.append((char) (c ^ 63));
                    break;
                case 2:
                    sb.append((char) (c ^ 84));
                    break;
                case 3:
                    sb.append((char) (c ^ 106));
                    break;
                default:
                    sb.append((char) (c ^ 114));
            }
            i++;
        }
        ss[0] = sb.toString().intern();
        sb = new StringBuilder();
        i = 0;
        for (char c : "".toCharArray()) {
            int r = i % 5;
            switch (r) {
                case 0:
                    sb.append((char) (c ^ 17));
                    break;
                case 1:
                    sb.append((char) (c ^ 63));
                    break;
                case 2:
                    sb.append((char) (c ^ 84));
                    break;
                case 3:
                    sb.append((char) (c ^ 106));
                    break;
                default:
                    sb.append((char) (c ^ 114));
            }
            i++;
        }
        ss[1] = sb.toString().intern();

        decodedStrings = ss;
    }
    /**
     * Joins the first piece, samplesPerPixel and the second piece.
     */
    public String toString() {
        return new StringBuffer(decodedStrings[0]).append(samplesPerPixel).append(decodedStrings[1]).toString();
    }
}
