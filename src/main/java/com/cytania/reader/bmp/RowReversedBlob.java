/*
 * Exposes a read-only view of another blob with its fixed-length rows in reverse order. Logical
 * row r maps to source row rowCount - r - 1, so each read fetches whole source rows and copies the
 * requested span into the caller's buffer. The length is the source's length; writes and clear are
 * ignored.
 */
package com.cytania.reader.bmp;

import com.cytania.uio.blob.Blob;
import com.cytania.uio.io.ByteArrayOutputStream2;

import java.io.IOException;

/**
 * Presents the rows of an underlying blob in reverse order,
 * e.g. for uncompressed BMP data which is stored BOTTOM UP.
 */
class RowReversedBlob extends Blob {
    int rowLength;
    int rowCount;
    Blob source;

    RowReversedBlob(int rowLength, int rowCount, Blob source) {
        this.rowCount = rowCount;
        this.rowLength = rowLength;
        this.source = source;
    }

    @Override
    public void clear() {
    }

    @Override
    protected long computeLength() throws IOException {
        return source.getLength();
    }

    @Override
    public byte[] get(long offset, int len) throws IOException {
        // If fewer bytes are available than requested, the result is trimmed to the count actually
        // reported.
        byte[] data = new byte[len];
        len = get(offset, data);
        if (len < data.length) {
            byte[] result = new byte[len];
            System.arraycopy(data, 0, result, 0, len);
            return result;
        }
        return data;
    }

    /**
     * With rowCount 10, logical row 0 is source row 9 and row 9 is source row 0.
     */
    private int reverseRow(int row) {
        return rowCount - row - 1;
    }

    @Override
    public int get(long offset, byte[] data) throws IOException {
        byte[] rowData = new byte[rowLength];
        // end is capped at the source length, and len is the number of bytes the caller can
        // receive.
        long end = Math.min(offset + data.length, source.getLength());
        int len = (int) Math.min(end - offset, data.length);
        int startRow = (int) (offset / rowLength);
        // Rounds up so a partial last row is included, but never goes past rowCount.
        int endRow = Math.min((int) ((end + rowLength - 1) / rowLength), rowCount);
        int startPos = (int) (offset % rowLength);
        int readLen = 0;

        ByteArrayOutputStream2 baos = new ByteArrayOutputStream2(data, false);
        // Trace: rowLength 4, rowCount 3, offset 6, a 4-byte buffer and a 12-byte source give
        // startRow 1, endRow 3 and startPos 2. Source row 1 supplies 2 bytes, then source row 0
        // supplies 4.
        int destRow = reverseRow(startRow);
        source.get(destRow * rowLength, rowData);
        //first row
        baos.write(rowData, startPos, rowLength - startPos);
        readLen += rowLength - startPos;

        //the rest of rows
        for (int r = startRow + 1; r < endRow; r++) {
            destRow = reverseRow(r);
            source.get(destRow * rowLength, rowData);
            baos.write(rowData);
            readLen += rowData.length;
        }
        // In the trace readLen is 6, but 4 is returned because the result is limited to len.
        return Math.min(readLen, len);
    }

    @Override
    public boolean writable() {
        return false;
    }

    @Override
    public void set(long offset, byte[] data) throws IOException {
    }
}
