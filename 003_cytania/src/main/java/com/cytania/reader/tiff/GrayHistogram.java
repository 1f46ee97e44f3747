/*
 * Tallies one 16-bit sample per pixel into the shared counts array, stepping bpp bytes between
 * pixels and decoding each sample with the little- or big-endian readers inherited from
 * PixelHistogram. The byteOrder value picks the branch, and any other value throws.
 */
package com.cytania.reader.tiff;

class GrayHistogram extends PixelHistogram {

    public GrayHistogram(int[] counts, int bpp, int byteOrder) {
        super(counts, bpp, byteOrder);
    }

    public void count(int off, byte[] data, int pixels) {
        if (byteOrder == 18761) { // "II", little endian
            for (int i = 0; i < pixels; i++) {
                int offset = off + i * bpp;
                int value = readShort49(data, offset);
                // In little-endian order only the high byte of the sample is counted, so the index
                // stays within 0..255; for example bytes 0x34 0x12 give 0x1234, which is counted
                // at 0x12 = 18.
                int channel = value >> 8;
                counts[channel]++;
            }
        } else if (byteOrder == 19789) { // "MM", big endian
            for (int i = 0; i < pixels; i++) {
                int offset = off + i * bpp;
                int value0 = readShort4D(data, offset);
                // Here the full 16-bit value is the index, so counts needs up to 65536 entries for
                // this branch or an index exception follows.
                counts[value0]++;
            }
        } else {
            throw new RuntimeException(errorMessage);
        }
    }

    /**
     * Built once at class load by the static block below and used as the exception text for an
     * unknown byte order.
     */
    private static String errorMessage;

    // decodes the obfuscated message text
    static {
        // Each character is XORed with one of five masks cycling by position, and the result is
        // interned.
        char[] chars = "".toCharArray();
        for (int n = 0; n < chars.length; n++) {
            int mask;
            switch (n % 5) {
                case 0:
                    mask = 71;
                    break;
                case 1:
                    mask = 62;
                    break;
                case 2:
                    mask = 76;
                    break;
                case 3:
                    mask = 17;
                    break;
                default:
                    mask = 110;
                    break;
            }
            chars[n] = (char) (chars[n] ^ mask);
        }
        errorMessage = new String(chars).intern();
    }
}
