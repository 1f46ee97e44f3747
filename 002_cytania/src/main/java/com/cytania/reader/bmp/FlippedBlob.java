/*
 * Presents a read-only view of a source blob whose fixed-length rows appear in reverse order, so
 * view row 0 is the source's last row. Each read maps the requested rows through flipRow, copies
 * every whole source row into a scratch buffer and appends the needed part to the caller's array,
 * while set and clear do nothing.
 */
package com.cytania.reader.bmp;

import com.cytania.uio.blob.Blob;
import com.cytania.uio.io.ByteArrayOutputStream2;

import java.io.IOException;

class FlippedBlob extends Blob {
    Blob source;
    int rowLength;
    int rowCount;

    FlippedBlob(int rowLength, int rowCount, Blob source) {
        this.rowCount = rowCount;
        this.rowLength = rowLength;
        this.source = source;
    }

    @Override
    protected long computeLength() throws IOException {
        return source.getLength();
    }

    public byte[] get(long p, int len) throws IOException {
        byte[] b = new byte[len];
        // The array-filling overload may return fewer bytes than asked near the end of the source,
        // so the result is trimmed to that count.
        int read = get(p, b);
        if (read < b.length) {
            byte[] _b = new byte[read];
            System.arraycopy(b, 0, _b, 0, read);
            b = _b;
        }
        return b;
    }

    private int flipRow(int row) {
        // With rowCount 10, view row 0 reads source row 9 and row 9 reads row 0.
        return rowCount - 1 - row;
    }

    public int get(long offset, byte[] b) throws IOException {
        byte[] tmp = new byte[rowLength];
        long len = Math.min(offset + b.length, source.getLength());
        // byteCount clamps the request to the source end and caps the value returned at the end.
        int byteCount = (int) Math.min(len - offset, b.length);

        int startRowIndex = (int) (offset / rowLength);
        // endRowIndex is the exclusive ceiling of len over rowLength: with rowLength 4, offset 6
        // and a 5-byte array, len is 11, rows 1 to 2 are read, startFrom is 2, total reaches 6 and
        // the result is 5.
        int endRowIndex = (int) ((len + rowLength - 1) / rowLength);
        endRowIndex = Math.min(endRowIndex, rowCount);

        int startFrom = (int) (offset % rowLength);
        ByteArrayOutputStream2 baos = new ByteArrayOutputStream2(b, false);
        int sourceIndex = flipRow(startRowIndex);
        source.get(sourceIndex * rowLength, tmp);
        // Only the first row is cut at startFrom; later rows are appended whole.
        baos.write(tmp, startFrom, rowLength - startFrom);
        int total = rowLength - startFrom;
        for (int i = startRowIndex + 1; i < endRowIndex; i++) {
            sourceIndex = flipRow(i);
            source.get(sourceIndex * rowLength, tmp);
            baos.write(tmp);
            total += tmp.length;
        }

        return Math.min(total, byteCount);
    }

    public void set(long offset, byte[] data) throws IOException {
    }

    public boolean writable() {
        return false;
    }

    public void clear() {

    }
}
