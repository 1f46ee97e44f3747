/*
 * Downscales a 1-bit image by reading every source pixel and writing it into the destination cell
 * it maps to, so a later pixel in the same cell overwrites an earlier one. Row data is used in
 * order through rowIndex, and each row opens a fresh bit stream, so padding bits at a row's end
 * never spill into the next row. doScale covers the whole image, while scaleRow handles one strip
 * of rowData rows and then advances row.
 */
package com.cytania.reader.scale;

import com.cytania.uio.io.BitInputStream;
import com.cytania.util.Vector;

import java.io.ByteArrayInputStream;
import java.io.IOException;

/**
 * Scales 1-bit rows (8 pixels a byte) to one byte (0 or 1) a destination pixel. Like
 * IndexedScale24, each source pixel is written to the cell it maps onto.
 */
public class BinaryScale extends AbstractScale {

    byte[][] rowData;
    byte[][] destPixels;
    int rowIndex;
    BitInputStream bitStream;

    public BinaryScale(int width, int height, byte[][] rowData, byte[][] destPixels) {
        this.rowData = rowData;
        this.destPixels = destPixels;
        // The destination size must be known before setDimensions divides it by the source size to
        // get the scale factors.
        this.dstWidth = destPixels[0].length;
        this.dstHeight = destPixels.length;
        setDimensions(width, height);
    }

    public void setData(Vector data) {
        byte[][] rows = new byte[data.size()][];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = (byte[]) data.elementAt(i);
        }
        rowData = rows;
        rowIndex = 0;
    }

    public void doScale() {
        for (int y = 0; y < srcHeight; y++) {
            scaleSourceRow(y);
        }
    }

    public void scaleRow() {
        for (int y = 0; y < rowData.length; y++) {
            // This index only chooses the destination row; the bits still come from the next
            // unread entry of rowData.
            scaleSourceRow(row * th + y);
        }
        row++;
    }

    private void scaleSourceRow(int y) {
        openRow();
        // Clamping keeps float rounding from stepping past the last destination row.
        int destY = Math.min((int) (y * scaleY), dstHeight - 1);
        for (int x = 0; x < srcWidth; x++) {
            destPixels[destY][(int) (x * scaleX)] = (byte) readPixel();
        }
    }

    public Object getDestination() {
        return destPixels;
    }

    public void reset() {
        super.reset();
        rowIndex = 0;
        bitStream = null;
    }

    public void setDimensions(int width, int height) {
        srcWidth = width;
        srcHeight = height;
        scaleX = dstWidth / (float) srcWidth;
        scaleY = dstHeight / (float) srcHeight;
        // tw and th count source pixels per destination pixel, rounded up unless the fraction is
        // below 0.1: 100 source to 30 destination gives 3.33 + 0.9, so 4.
        tw = (int) (1 / scaleX + 0.9);
        th = (int) (1 / scaleY + 0.9);
    }

    private void openRow() {
        bitStream = new BitInputStream(new ByteArrayInputStream(rowData[rowIndex++]));
        bitStream.setBitsToRead(1);
    }

    private int readPixel() {
        try {
            int b = bitStream.read();
            // Reading past the row's data gives 0 instead of -1.
            return b == -1 ? 0 : b;
        } catch (IOException e) {
            return 0;
        }
    }
}
