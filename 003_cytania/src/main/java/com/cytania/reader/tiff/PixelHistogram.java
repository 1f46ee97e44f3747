/*
 * Tallies 16-bit sample values from interleaved pixel data into a caller-supplied counts array,
 * reading three consecutive samples per pixel in the file's byte order. count walks pixels bpp
 * bytes apart starting at off, and the two protected readers build one sample from two bytes.
 * GrayHistogram reuses both readers and all fields. The array is only incremented, so repeated
 * calls accumulate.
 */
package com.cytania.reader.tiff;

/**
 * Counts occurrences of 16 bit sample values, three samples per pixel,
 * read in the given byte order.
 */
class PixelHistogram implements SampleCounter {
    /**
     * Raw byte-order marker: 18761 selects little-endian reads, 19789 selects big-endian reads,
     * and any other value makes count throw.
     */
    protected int byteOrder;
    /**
     * Byte stride between the starts of consecutive pixels; it can exceed six when pixels carry
     * more than three samples, and the extra bytes are then skipped.
     */
    protected int bpp;
    /**
     * Each sample value indexes this array directly, so it needs 65536 entries to accept any
     * 16-bit value.
     */
    int[] counts;

    public PixelHistogram(int[] counts, int bpp, int byteOrder) {
        this.bpp = bpp;
        this.byteOrder = byteOrder;
        this.counts = counts;
    }

    public void count(int off, byte[] data, int pixels) {
        if (byteOrder == 18761) { // "II", little endian
            for (int i = 0; i < pixels; i++) {
                // Samples sit at offset, offset+2 and offset+4; with off 0 and bpp 6, pixel 2
                // starts at byte 12.
                int offset = off + i * bpp;
                int value0 = readShort49(data, offset); // r
                int value1 = readShort49(data, offset + 2); // g
                int value2 = readShort49(data, offset + 4); // b

                counts[value0]++;
                counts[value1]++;
                counts[value2]++;
            }
        } else if (byteOrder == 19789) { // "MM", big endian
            for (int i = 0; i < pixels; i++) {
                int offset = off + i * bpp;
                int value0 = readShort4D(data, offset); // r
                int value1 = readShort4D(data, offset + 2); // g
                int value2 = readShort4D(data, offset + 4); // b
                counts[value0]++;
                counts[value1]++;
                counts[value2]++;
            }
        } else {
            throw new RuntimeException(errorMessage);
        }
    }

    /**
     * Big-endian: the first byte is the high one, so bytes 0x12 0x34 give 0x1234 = 4660, and
     * masking with 0xff keeps Java's signed bytes from going negative.
     */
    protected int readShort4D(byte[] data, int off) {
        return ((data[off] & 0xff) << 8) + (data[off + 1] & 0xff);
    }

    /**
     * Little-endian: the second byte is the high one, so the same bytes 0x12 0x34 give 0x3412.
     */
    protected int readShort49(byte[] data, int off) {
        return ((data[off + 1] & 0xff) << 8) + (data[off] & 0xff);
    }

    private static String errorMessage;

    // decodes the obfuscated message text
    static {
        // XOR with five masks cycling by position yields the interned exception text.
        char[] chars = "".toCharArray();
        for (int n = 0; n < chars.length; n++) {
            int mask;
            switch (n % 5) {
                case 0:
                    mask = 104;
                    break;
                case 1:
                    mask = 65;
                    break;
                case 2:
                    mask = 62;
                    break;
                case 3:
                    mask = 13;
                    break;
                default:
                    mask = 89;
                    break;
            }
            chars[n] = (char) (chars[n] ^ mask);
        }
        errorMessage = new String(chars).intern();
    }
}
