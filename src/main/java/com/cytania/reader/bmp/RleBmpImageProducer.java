/*
 * Decodes run-length encoded BMP data into a cache of rows, one byte array per image row in file
 * order, and serves rows from that cache. The first request for a row not yet decoded runs
 * readRows, which opens the stream lazily through getRle and decodes the whole bitmap at once.
 * End-of-line, end-of-bitmap and delta records arrive as exceptions from the RLE stream, and
 * readRows turns each into row boundaries or padding.
 */
package com.cytania.reader.bmp;

import com.cytania.uio.io.BitInputStream;
import com.cytania.uio.io.IOutils;
import com.cytania.uio.io.RLE4InputStream;
import com.cytania.uio.io.RLE8InputStream;
import com.cytania.uio.io.RLEInputStream;
import com.cytania.uio.io.RandomAccessInputStream;

import java.awt.event.ActionListener;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

class RleBmpImageProducer extends BmpImageProducer {
    byte[][] rows;
    RLEInputStream rleStream;

    public RleBmpImageProducer(BmpReader bmcInfo, ActionListener listener) throws IOException {
        super(bmcInfo, listener);
        rows = new byte[getHeight()][];
    }

    protected byte[] getByteRow(int rowNum, byte[] buf) throws IOException {
        if (buf == null) {
            buf = new byte[reader.infoHeader.getRowLength()];
        }
        if (rows[rowNum] == null) {
            readRows();
        }
        byte[] row = rows[rowNum];
        if (row != null) {
            // Copies the shorter of the cached row and buf, so a decoded row longer than the row
            // length is cut off.
            System.arraycopy(row, 0, buf, 0, Math.min(row.length, buf.length));
        }
        return buf;
    }

    public RLEInputStream getRle() {
        if (rleStream == null) {
            // The stream starts at the pixel data offset; after a full decode it is closed and
            // cleared, so a later call opens a new one from the start.
            int pos = reader.getDataOffset();
            RandomAccessInputStream xis = new RandomAccessInputStream(input, pos);

            // compression 1: RLE8, compression 2: RLE4
            if (reader.infoHeader.compression == 1) {
                rleStream = new RLE8InputStream(xis);
            }
            if (reader.infoHeader.compression == 2) {
                rleStream = new RLE4InputStream(new BitInputStream(xis));
            }
        }
        return rleStream;
    }

    protected void readRows() {
        int pos = 0;
        getRle();

        int width = getWidth();
        ByteArrayOutputStream bas = new ByteArrayOutputStream(width);
        // Bytes are collected until the stream signals a record; pos counts finished rows, and the
        // loop ends once every row has one.
        while (pos < rows.length) {
            try {
                for (; ; ) {
                    bas.write(rleStream.read() & 0xff);
                }
            } catch (RLEInputStream.EndOfLineException e0) {
                rows[pos++] = bas.toByteArray();
                bas = new ByteArrayOutputStream(width);
            } catch (RLEInputStream.EndOfBitmapException e1) {
                rows[pos++] = bas.toByteArray();
                return;
            } catch (RLEInputStream.DeltaRecordException e2) {
                // Example: with 5 bytes in the row, dx 3 and dy 2, the row is padded to width, the
                // next row is stored empty, pos moves two rows on, and the new row starts with 8
                // zero bytes.
                int dx = e2.dx;
                int dy = e2.dy;

                // pad the current row with zeros up to the row width
                int xOffset = bas.size();
                for (int x = xOffset; x < width; x++) {
                    bas.write(0);
                }
                byte[] data = bas.toByteArray();
                rows[pos] = data;

                // write (empty) dy - 1 rows
                for (int i = 1; i < dy && pos + 1 < rows.length; i++) {
                    rows[++pos] = new byte[width];
                }
                if (dy > 0) {
                    pos++;
                }

                // create working row and offset to dx; a delta within the row keeps the row's pixels
                bas = new ByteArrayOutputStream(width);
                // With dy 0, pos is not advanced, so the working row keeps its first xOffset bytes
                // and the next end of line replaces the stored row.
                for (int i = 0; i < xOffset + dx; i++) {
                    bas.write(dy == 0 && i < xOffset ? data[i] : 0);
                }
            } catch (IOException e4) {
                e4.printStackTrace();
            }
        }
        IOutils.closeStream(rleStream);
        rleStream = null;
    }
}
