package com.cytania.reader.bmp;

import com.cytania.uio.RandomAccessRO;

import java.awt.event.ActionListener;
import java.io.IOException;

/**
 * Reads BMP pixel data row by row.
 */
class BmpRowReader extends BmpImageDecoder
{

    public BmpRowReader(RandomAccessRO ro, ActionListener listener,
        BmpReader b) {
            super(b, ro, listener);
    }

    /**
     * Ermoeglicht das Lesen Zeile fuer Zeile.
     */
    protected byte[] getByteRow(int index)
        throws IOException {

        return getByteRow(index, rowBuffer);
    }

    // Liest die Zeile index; legt einen Puffer an, wenn aBuffer null ist.
    protected byte[] getByteRow(int index, byte[] aBuffer)
        throws IOException {

        int aZeilenLaenge = bmpInfo.header.getZeilenLaenge(); // Anzahl Bytes.
        byte[] aReturnBuffer = aBuffer;
        if (aReturnBuffer == null) {
            aReturnBuffer = new byte[aZeilenLaenge];
        }
        int aZeilenStart = bmpInfo.getDataOffset()
            + index * aZeilenLaenge; // Pos
        input.seek(aZeilenStart);
        input.readFully(aReturnBuffer);

        return aReturnBuffer;
    }
}
