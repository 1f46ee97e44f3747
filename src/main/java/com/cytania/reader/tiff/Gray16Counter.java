/*
 * Builds a 256-bin histogram of 16-bit grayscale samples, reading each sample in the file's byte
 * order with the helpers inherited from Rgb16Counter. Only the high byte of each sample is
 * counted.
 */
package com.cytania.reader.tiff;

class Gray16Counter extends Rgb16Counter {

    public Gray16Counter(int[] histogram, int bpp, int byteOrder) {
        super(histogram, bpp, byteOrder);
    }

    public void count(int offset, byte[] data, int pixelsToRead) {
        if (byteOrder == 0x4949) { // "II", little endian
            for (int i = 0; i < pixelsToRead; i++) {
                int index = offset + i * bpp;
                int value = readShort49(data, index);
                // Keeping only the high byte maps 0..65535 onto 0..255, e.g. 0x1234 becomes 0x12 =
                // 18, so a 256-entry histogram is enough here.
                value >>= 8;
                histogram[value]++;
            }
        } else if (byteOrder == 0x4D4D) { // "MM", big endian
            for (int i = 0; i < pixelsToRead; i++) {
                int index = offset + i * bpp;
                int value = readShort4D(data, index);
                value >>= 8;
                histogram[value]++;
            }
        } else throw new RuntimeException(byteOrderError);
    }

    private static String byteOrderError;
    static {
        String string = "".intern();
        byteOrderError = string;
    }
}
