/*
 * Reads each row straight from the input by position, with no caching, so every call seeks afresh.
 */
package com.cytania.reader.bmp;

import java.awt.event.ActionListener;
import java.io.IOException;

/**
 * reads uncompressed rows directly from input
 */
class UncompressedBmpImageProducer extends BmpImageProducer {
    public UncompressedBmpImageProducer(BmpReader bmcInfo, ActionListener listener) throws IOException {
        super(bmcInfo, listener);
    }

    protected byte[] getByteRow(int rowNum, byte[] buf) throws IOException {
        int rowLength = reader.infoHeader.getRowLength();
        if (buf == null) {
            buf = new byte[rowLength];
        }
        // Rows are in file order: with data offset 54, row length 12 and row 3, the read starts at
        // byte 90.
        int pos = reader.getDataOffset() + rowLength * rowNum;
        input.seek(pos);
        input.readFully(buf);
        return buf;
    }
}
