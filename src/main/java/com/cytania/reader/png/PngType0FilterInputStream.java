/*
 * Undoes PNG per-row filtering on a stream of scanlines, handing out reconstructed bytes one at a
 * time. Each row in the source is a filter-type byte followed by bytesPerRow data bytes. read()
 * fetches a new row through prepareRow, decodeRow and fillBuffer whenever the current one is used
 * up. Sub, Up, Average and Paeth rows are rebuilt by FilterUtils against the previous decoded row.
 * Once a row cannot be filled, the stream stays at end of input.
 */
package com.cytania.reader.png;

import com.cytania.java.util.Debug;
import com.cytania.uio.io.IOutils;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class PngType0FilterInputStream extends FilterInputStream {

    /**
     * Row being decoded and handed out; previousRow holds the row before it, which Up, Average and
     * Paeth need.
     */
    protected byte[] currentRow;
    private byte[] previousRow;
    protected int filterType;
    private int bytesPerPixel;
    /**
     * Starts at -1 so the first read() decodes a row; after that it indexes the next byte of
     * currentRow to return.
     */
    private int rowOffset = -1;
    long bytesRead;
    boolean eof;

    public PngType0FilterInputStream(InputStream in, int bitDepth, int bytesPerRow) {
        super(in);
        // Byte distance to the corresponding earlier sample for Sub, Average and Paeth, rounded up
        // to whole bytes: 24 gives 3, and 1 to 8 give 1.
        bytesPerPixel = (bitDepth + 7) / 8;
        // Keeps both row buffers at least one byte long.
        if(bytesPerRow <= 1) {
            bytesPerRow = 1;
        }
        previousRow = new byte[bytesPerRow];
        currentRow = new byte[bytesPerRow];
    }

    @Override
    public int read() throws IOException {
    	if(eof) {
    		return -1;
    	}
        // A new row is needed at the start (offset -1) and after the current row's last byte; if
        // none can be decoded, the eof flag makes all later calls return -1 without touching the
        // source.
        if ((rowOffset < 0 || rowOffset >= currentRow.length) && !prepareRow()) {
        	eof = true;
            return -1;
        }
        bytesRead++;
        return currentRow[rowOffset++] & 0xFF;
    }

    @Override
    public int read(byte[] b) throws IOException {
        return read(b, 0, b.length);
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        int c = 0;
        for (int i = 0; i < len; i++) {
            int r = read();
            if (r == -1) {
                break;
            } else {
            	b[i + off] = (byte) r;
                c++;
            }
        }
        // Returns -1 only when a non-empty request got no byte; a zero-length request returns 0.
        return c == 0 && len > 0 ? -1 : c;
    }

    /*Returns true if file isn't read until its end*/
    boolean prepareRow() throws IOException {
        rowOffset = 0;
        // Copying before clearing keeps the just-finished, reconstructed row as the reference for
        // the next one; the first previousRow is all zeros, as PNG filters assume above the first
        // row.
        System.arraycopy(currentRow, 0, previousRow, 0, currentRow.length);
        // Clearing means a short last row keeps zeros in its unfilled tail instead of bytes from
        // the row before.
        for (int i = 0; i < currentRow.length; i++) {
            currentRow[i] = 0;
        }
        return decodeRow();
    }

    protected boolean decodeRow() throws IOException {
        int bytesRead = fillBuffer();
        // Only a positive count from readFully2 counts as a row; a short row is still decoded.
        if (bytesRead > 0) {
            decodeRowImpl(filterType);
            return true;
        } else {
            return false;
        }
    }

    protected int fillBuffer() throws IOException {
        // If this byte is not filter type 0 to 4, the following byte is taken as the filter type
        // once, whatever its value.
        filterType = in.read();
        if (!isValidFilterType(filterType)) {
            filterType = in.read();
        }
        return IOutils.readFully2(in, currentRow);
    }

    protected void decodeRowImpl(int filterType) {
        switch (filterType) {
            // Type 0 is None: the bytes are already pixel data.
            case 0:
                break;
            case 1:
                decodeSubRow();
                break;
            case 2:
                decodeUpRow();
                break;
            case 3:
                decodeAverageRow();
                break;
            case 4:
                decodePaethRow();
                break;
            default:
                // An unknown filter type is only logged, and the row is left as read.
                Debug.error("" + filterType);
        }
    }

    protected final void decodePaethRow() {
        FilterUtils.reconstructPaeth(currentRow, previousRow, bytesPerPixel);
    }

    protected final void decodeAverageRow() {
        FilterUtils.reconstructAverage(currentRow, previousRow, bytesPerPixel);
    }

    protected final void decodeUpRow() {
        FilterUtils.reconstructUp(currentRow, previousRow);
    }

    protected final void decodeSubRow() {
        FilterUtils.reconstructSub(currentRow, bytesPerPixel);
    }

    final static boolean isValidFilterType(int filterType) {
        boolean ret = (filterType == 0 || filterType == 1 || //
                filterType == 2 || filterType == 3 || //
                filterType == 4);
        return ret;
    }
}
