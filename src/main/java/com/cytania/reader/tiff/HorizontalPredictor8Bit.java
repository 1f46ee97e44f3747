/*
 * Undoes horizontal differencing on byte samples by adding to each byte the byte one pixel
 * earlier, in place.
 */
package com.cytania.reader.tiff;

class HorizontalPredictor8Bit extends HorizontalPredictor {
    int bytesPerPixel;

    @Override
    public void filterRow(byte[] data, int offset, int length) {
        // Byte addition wraps modulo 256, e.g. 250 plus 10 stores 4.
        for (int i = offset + bytesPerPixel; i < offset + length; i++)
            data[i] += data[i - bytesPerPixel];
    }

    @Override
    public void filter(byte[] data, int offset, int length) {
        // Here offset counts pixels per row and length counts rows.
        for (int row = 0; row < length; row++)
            filterRow(data, row * bytesPerPixel * offset, bytesPerPixel * offset);
    }

    @Override
    public String toString() {
        return labels[0] + bytesPerPixel + labels[1];
    }

    private static final String[] labels = {"", ""};

    public HorizontalPredictor8Bit(int bytesPerPixel) {
        this.bytesPerPixel = bytesPerPixel;
    }
}
