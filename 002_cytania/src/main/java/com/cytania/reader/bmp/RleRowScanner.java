/*
 * Runs an RLE decoder over the compressed data only to find row boundaries, filling the decoder's
 * d array with the stream position where each row starts and e with each row's compressed length.
 * rowIndex lives in the object, so a later scanRows call resumes where the last one stopped.
 * Compression 1 selects RLE8 and 2 selects RLE4 over a bit stream.
 */
package com.cytania.reader.bmp;

import com.cytania.java.util.Debug;
import com.cytania.uio.io.BitInputStream;
import com.cytania.uio.io.IOutils;
import com.cytania.uio.io.RLE4InputStream;
import com.cytania.uio.io.RLE8InputStream;
import com.cytania.uio.io.RLEInputStream;

import java.io.IOException;
import java.io.InputStream;

class RleRowScanner implements Runnable {
    private int rowIndex;
    RLEInputStream rleStream;
    InputStream dataStream;
    final BmpDecoder decoder;

    public RleRowScanner(BmpDecoder decoder, int compression) {
        this.decoder = decoder;
        // d[0] is not written here; each end-of-line fills the start of the following row, so
        // counting begins at 1.
        rowIndex = 1;

        dataStream = decoder.b.createInputStream(0L);
        if (compression == 1) {
            rleStream = new RLE8InputStream(dataStream);
        }

        if (compression == 2) {
            rleStream = new RLE4InputStream(new BitInputStream(dataStream));
        }
    }

    public void run() {
        scanRows(decoder.y + decoder.height);
    }

    protected void scanRows(int lastRow) {
        // lastRow is inclusive; the loop also ends by break at end of bitmap.
        for (; rowIndex <= lastRow; ) {
            try {
                rleStream.read();
            } catch (RLEInputStream.EndOfLineException e) {

                // The position after the end-of-line marker starts the next row: with d[0] 0 and a
                // marker ending at 12, d[1] becomes 12 and e[0] becomes 12.
                decoder.d[rowIndex] = decoder.b.getChildPosition(dataStream);
                decoder.e[rowIndex - 1] = decoder.d[rowIndex] - decoder.d[rowIndex - 1];
                rowIndex++;
            } catch (RLEInputStream.EndOfBitmapException e) {
                IOutils.closeStream(rleStream);
                // The last row's length runs to the current position, and the stream is closed and
                // dropped.
                decoder.e[rowIndex - 1] = decoder.b.getChildPosition(dataStream) - decoder.d[rowIndex - 1];
                rleStream = null;
                break;
            } catch (RLEInputStream.DeltaRecordException e) {
                // rows skipped by the delta take over the offset of the row before them
                for (int i = 1, n = e.dy; i < n; i++) {
                    rowIndex++;
                    decoder.d[rowIndex + 1] = decoder.d[rowIndex];
                }
            } catch (IOException e) {
                // A read error is only printed, and the loop keeps going.
                Debug.print(e);
            }
        }
    }
}
