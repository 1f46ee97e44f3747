/*
 * Decodes one row of an ASCII colour image into packed ARGB ints, reading three decimal samples
 * per pixel in red, green, blue order. The channel variant picks one sample and copies it into all
 * three colour bytes, giving a gray row for that channel. Every path reads all three samples of
 * each pixel, so the stream stays aligned with the next pixel.
 */
package com.cytania.reader.ppm;

import com.cytania.uio.RandomAccessRO;

import java.io.IOException;

class AsciiRgbRowReader implements RowReader {
    public void readRow(int[] row, RandomAccessRO ro) throws IOException {
        for (int i = 0; i < row.length; i++) {
            int red = TokenReader.readUnsignedInt(ro);
            int green = TokenReader.readUnsignedInt(ro);
            int blue = TokenReader.readUnsignedInt(ro);
            // Each sample is masked to its low 8 bits and not scaled by the header's maxValue, so
            // 255 stays 255 while 300 becomes 44; alpha is forced to 0xff.
            row[i] = 0xff000000 | ((red & 0xff) << 16) | ((green & 0xff) << 8) | ((blue & 0xff));
        }
    }

    public void readRow(int[] row, int channelNumber, RandomAccessRO ro) throws IOException {
        // Channel 0 is red, 1 green and 2 blue, matching the order of the samples in the stream.
        switch (channelNumber) {
            case 0:
                readR(row, ro);
                break;
            case 1:
                readG(row, ro);
                break;
            case 2:
                readB(row, ro);
                break;
            default:
                // Any other channel number, negative ones included, fails with the number appended
                // to the message.
                throw new IOException(messages + channelNumber);
        }
    }

    private void readB(int[] row, RandomAccessRO ro) throws IOException {
        for (int i = 0; i < row.length; i++) {
            int red = TokenReader.readUnsignedInt(ro);
            int green = TokenReader.readUnsignedInt(ro);
            int blue = TokenReader.readUnsignedInt(ro);
            // Red and green are read only to move past them; blue fills the red, green and blue
            // bytes, so a blue sample of 200 gives 0xffc8c8c8.
            row[i] = 0xff000000 | ((blue & 0xff) << 16) | ((blue & 0xff) << 8) | ((blue & 0xff));
        }

    }

    private void readG(int[] row, RandomAccessRO ro) throws IOException {
        for (int i = 0; i < row.length; i++) {
            int red = TokenReader.readUnsignedInt(ro);
            int green = TokenReader.readUnsignedInt(ro);
            int blue = TokenReader.readUnsignedInt(ro);
            row[i] = 0xff000000 | ((green & 0xff) << 16) | ((green & 0xff) << 8) | ((green & 0xff));
        }

    }

    private void readR(int[] row, RandomAccessRO ro) throws IOException {
        for (int i = 0; i < row.length; i++) {
            int red = TokenReader.readUnsignedInt(ro);
            int green = TokenReader.readUnsignedInt(ro);
            int blue = TokenReader.readUnsignedInt(ro);
            row[i] = 0xff000000 | ((red & 0xff) << 16) | ((red & 0xff) << 8) | ((red & 0xff));
        }

    }

    private static final String messages;

    /**
     * Strings are stored scrambled: each char is XORed with a five-value repeating key.
     */
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int n = 0; n < chars.length; n++) {
            int key;
            switch (n % 5) {
                case 0:
                    key = 122;
                    break;
                case 1:
                    key = 59;
                    break;
                case 2:
                    key = 40;
                    break;
                case 3:
                    key = 35;
                    break;
                default:
                    key = 74;
                    break;
            }
            chars[n] = (char) (chars[n] ^ key);
        }
        return new String(chars).intern();
    }

    static {
        messages = decode("");
    }
}
