/*
 * Reverses horizontal differencing in place across a buffer of equal-length rows. Each byte
 * becomes the sum of itself and the already restored byte one pixel to its left, which gives a
 * running total per channel. The arithmetic wraps modulo 256.
 */
package com.cytania.reader.tiff;

class HorizontalDifference extends HorizontalPredictor {
    /**
     * bytes per pixel
     */
    int bytesPerPixel;

    public HorizontalDifference(int bytesPerPixel) {
        super();
        this.bytesPerPixel = bytesPerPixel;
    }

    @Override
    public void filter(byte[] buffer, int width, int rows) {
        for (int i = 0; i < rows; i++) {
            // Here width counts pixels, but filterRow takes it in bytes; with bytesPerPixel 3 and
            // width 4, row i starts at byte i*12 and spans 12 bytes.
            filterRow(buffer, i * bytesPerPixel * width, bytesPerPixel * width);
        }
    }

    public void filterRow(byte[] buffer, int offset, int width) {
        // The first pixel of a row has no left neighbour and stays as is. With bytesPerPixel 1,
        // the bytes 10, 5, 250, 10 become 10, 15, 9, 19, because 265 wraps to 9.
        for (int i = offset + bytesPerPixel; i < offset + width; i++) {
            buffer[i] += buffer[i - bytesPerPixel];
        }
    }

    public String toString() {
        return new StringBuffer(labels[0]).append(bytesPerPixel).append(labels[1]).toString();
    }

    private static final String[] labels = new String[2];

    static {
        labels[0] = decode("");
        labels[1] = decode("");
    }

    /**
     * Applies the same five-key XOR cycle as the other metadata classes, with its own keys, and
     * interns the result.
     */
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        int i = 0;
        while (i < chars.length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 61;
                    break;
                case 1:
                    key = 24;
                    break;
                case 2:
                    key = 59;
                    break;
                case 3:
                    key = 29;
                    break;
                default:
                    key = 75;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        return new String(chars).intern();
    }
}
