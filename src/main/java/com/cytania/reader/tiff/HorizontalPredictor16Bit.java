/*
 * Undoes horizontal differencing on big-endian 16-bit samples by adding each sample to the one a
 * pixel earlier, in place.
 */
package com.cytania.reader.tiff;

class HorizontalPredictor16Bit extends HorizontalPredictor {
    int samplesPerPixel;

    int bytesPerPixel;

    @Override
    public void filterRow(byte[] data, int offset, int length) {
        // Starts at the second pixel and runs left to right, so each sum uses an already restored
        // predecessor; sums wrap to 16 bits, e.g. 0x00FF plus 0x0002 gives 0x0101.
        for (int i = offset + bytesPerPixel; i < offset + length; i += 2) {
            int v = (((data[i] & 0xFF) << 8) + (data[i + 1] & 0xFF));
            v += ((data[i - bytesPerPixel] & 0xFF) << 8) + (data[i + 1 - bytesPerPixel] & 0xFF);
            data[i] = (byte) ((v >> 8) & 0xFF);
            data[i + 1] = (byte) (v & 0xFF);
        }
    }

    @Override
    public void filter(byte[] data, int offset, int length) {
        // Treats offset as pixels per row and length as the row count, with rows back to back from
        // index 0.
        for (int row = 0; row < length; row++)
            filterRow(data, row * bytesPerPixel * offset, bytesPerPixel * offset);
    }

    @Override
    public String toString() {
        return labels[0] + samplesPerPixel + labels[1];
    }

    private static final String[] labels = {"", ""};

    public HorizontalPredictor16Bit(int samplesPerPixel) {
        this.samplesPerPixel = samplesPerPixel;
        this.bytesPerPixel = samplesPerPixel * 2;
    }
}
