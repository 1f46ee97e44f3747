/*
 * Counts the red, green and blue samples of 16-bit RGB pixels into one shared histogram, reading
 * each two-byte sample in the file's byte order. The histogram is indexed by the full 16-bit
 * value, so it needs 65536 entries. Gray16Counter reuses the fields and the read helpers.
 */
package com.cytania.reader.tiff;

class Rgb16Counter implements PixelCounter {

    /**
     * Stride between pixel starts. The three samples take 6 bytes, at offsets 0, 2 and 4.
     */
    protected int bpp;
    protected int byteOrder;
    int[] histogram;

    public Rgb16Counter(int[] histogram, int bpp, int byteOrder) {
        this.bpp = bpp;
        this.byteOrder = byteOrder;
        this.histogram = histogram;
    }

    /**
     * Throws for an unknown byte order. Otherwise, for each pixel, three samples are read and each
     * one increments its own bin.
     */
    public void count(int offset, byte[] data, int pixelsToRead) {

        if (byteOrder == 0x4949) { // "II", little endian
            for (int i = 0; i < pixelsToRead; i++) {
                // Pixel i starts at offset + i * bpp, e.g. offset 10 with bpp 6 puts pixel 2 at
                // byte 22.
                int index = offset + i * bpp;
                int r = readShort49(data, index);
                int g = readShort49(data, index + 2);
                int b = readShort49(data, index + 4);
                histogram[r]++;
                histogram[g]++;
                histogram[b]++;
            }
        } else if (byteOrder == 0x4D4D) { // "MM", big endian
            for (int i = 0; i < pixelsToRead; i++) {
                int index = offset + i * bpp;
                int r = readShort4D(data, index);
                int g = readShort4D(data, index + 2);
                int b = readShort4D(data, index + 4);
                histogram[r]++;
                histogram[g]++;
                histogram[b]++;
            }
        } else throw new RuntimeException(byteOrderError);
    }

    /**
     * Big-endian read: bytes 0x12, 0x34 give 0x1234 = 4660. The 0xff masks keep sign extension
     * from making the value negative.
     */
    protected int readShort4D(byte[] buffer, int index) {
        return ((buffer[index] & 0xff) << 8)
                + (buffer[index + 1] & 0xff);
    }

    /**
     * Little-endian read: bytes 0x34, 0x12 give 0x1234 = 4660, the same value the big-endian
     * helper returns for the reversed pair.
     */
    protected int readShort49(byte[] buffer,
                              int index) {
        return ((buffer[index + 1] & 0xff) << 8)
                + (buffer[index] & 0xff);
    }

    private static String byteOrderError;
    static {
        String string = "".intern();
        byteOrderError = string;
    }
}
