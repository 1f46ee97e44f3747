/*
 * Maps packed palette-indexed rows onto an ARGB int grid by forward nearest mapping; the bits per
 * pixel come from the colour model's pixel size. openRow opens the next source row as a bit stream
 * and advances rowIndex. readPixel then pulls one index at a time and converts it through the
 * palette. Because rowIndex and the stream persist across calls, reset must be called before the
 * same rows are read again.
 */
package com.cytania.reader.scale;

import com.cytania.uio.io.BitInputStream;
import com.cytania.util.Vector;

import java.awt.image.IndexColorModel;
import java.io.ByteArrayInputStream;
import java.io.IOException;

public class IndexedScale24 extends AbstractScale {

    int bitsPerPixel;
    byte[][] rowData;
    int[][] destPixels;
    IndexColorModel colorModel;
    int readCount;
    int rowIndex;
    BitInputStream bitStream;

    public IndexedScale24(int width, int height, byte[][] rowData, int[][] destPixels, IndexColorModel cm) {
        super();
        this.colorModel = cm;
        this.rowData = rowData;
        this.destPixels = destPixels;
        this.bitsPerPixel = cm.getPixelSize();
        this.dstWidth = destPixels[0].length;
        this.dstHeight = destPixels.length;
        setDimensions(width, height);
    }

    public void setData(Vector data) {
        byte[][] rows = new byte[data.size()][];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = (byte[]) data.elementAt(i);
        }
        if (srcWidth != rows[0].length) {
            throw new IllegalArgumentException();
        }
        rowData = rows;
    }

    public void doScale() {
        // Each source pixel is written to the destination cell its coordinates truncate to. When
        // downscaling, several source pixels share a cell and the last one read wins: scaleX 0.5
        // sends x 4 and x 5 both to destX 2.
        for (int y = 0; y < srcHeight; y++) {
            openRow();
            for (int x = 0; x < srcWidth; x++) {
                int destY = (int) (y * scaleY);
                int destX = (int) (x * scaleX);
                int rgb = readPixel();
                destPixels[destY][destX] = 0xFF000000 | rgb;
            }
        }

    }

    public void scaleRow() {
        for (int y = 0; y < rowData.length; y++) {
            openRow();
            for (int x = 0; x < srcWidth; x++) {
                int destY = (int) (y * scaleY);
                int destX = (int) (x * scaleX);
                int rgb = readPixel();
                destPixels[destY][destX] = 0xFF000000 | rgb;
            }
        }
        row++;
    }

    public Object getDestination() {
        return destPixels;
    }

    public void reset() {
        rowIndex = 0;
        readCount = 0;
        bitStream = null;
    }

    public void setDimensions(int width, int height) {
        srcWidth = width;
        srcHeight = height;

        scaleX = dstWidth / (float) srcWidth;
        scaleY = dstHeight / (float) srcHeight;

        // Adding 0.9 before truncating rounds 1/scale up unless its fraction is below 0.1: scaleX
        // 0.4 gives 3, and scaleX 0.5 gives 2.
        tw = (int) (1 / scaleX + 0.9);
        th = (int) (1 / scaleY + 0.9);
    }

    private void openRow() {
        // rowIndex, not the caller's loop variable, selects the row, so consecutive calls read
        // successive rows and running past the end of rowData throws.
        ByteArrayInputStream bais = new ByteArrayInputStream(rowData[rowIndex++]);
        bitStream = new BitInputStream(bais);
        bitStream.setBitsToRead(bitsPerPixel);
    }

    public int getNextRow() {
        return rowIndex;
    }

    int readPixel() {
        readCount++;
        int b = 0;
        try {
            b = bitStream.read();
            // End of stream and IOException both return 0, which the callers turn into opaque
            // black.
            if (b == -1) return 0;
            return colorModel.getRGB(b & 0xFF);
        } catch (IOException e) {
            return 0;
        }
    }
}
