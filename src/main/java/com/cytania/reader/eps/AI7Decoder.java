/*
 * Decodes raster data stored as hex text in the source stream and treats the whole image as a
 * single tile. The first row request triggers loadRows, which reads the hex payload, unpacks it
 * through a run-length stream and caches the rows. loadTile then has DecoderUtils.read_1B pull
 * rows for the requested rectangle.
 */
package com.cytania.reader.eps;

import com.cytania.java.geom.IRectangle;
import com.cytania.java.util.Debug;
import com.cytania.reader.IOParameterBlock;
import com.cytania.reader.pro.decoder.DecoderTile;
import com.cytania.reader.pro.decoder.DecoderUtils;
import com.cytania.reader.pro.decoder.ImageDecoder;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.io.IOutils;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public class AI7Decoder extends ImageDecoder {

    byte[][] rows;
    boolean rowsLoaded;

    public AI7Decoder(AI7Reader reader, int x, int y, int width, int height) throws IOException {
        super(reader, x, y, width, height);
        // One slot per image row; loadRows fills the slots lazily.
        rows = new byte[reader.imageInfo.height][];
    }

    @Override
    public int getTileWidth() {
        return reader.imageInfo.width;
    }

    @Override
    public int getTileHeight() {
        return reader.imageInfo.height;
    }

    @Override
    protected DecoderTile loadTile(int x, int y, int width, int height) throws IOException {
        byte[][] data = DecoderUtils.read_1B(this, x, y, width, height, reader.imageInfo.colorInfo.bitsPerPixel, false);
        return new DecoderTile(new IRectangle(x, y, width, height), data);
    }

    @Override
    public void clean() {
    }

    protected int getRowLength(int y) {
        // Rounds bits up to whole bytes. For example, a width of 10 at 1 bit per pixel gives
        // (10+7)/8 = 2 bytes.
        return (getTileWidth() * reader.imageInfo.colorInfo.bitsPerPixel + 7) / 8;
    }

    protected byte[] getRow(int y) throws IOException {
        if (!rowsLoaded) {
            loadRows();
        }
        return rows[y];
    }

    private void loadRows() throws IOException {
        AI7Reader r = (AI7Reader) reader;
        RandomAccessInput stream = r.getStream();

        HexReader hr = new HexReader(new IOParameterBlock(stream));

        // skip 3 bytes
        hr.readHex(new byte[3]);

        int count = r.getNumberOf2();
        // Rejects a count below 1536, or one whose byte size would exceed the stream length,
        // before allocating. For example, a count of 2048 yields a 256-byte buffer.
        if (count < 1536 || (count - 1536) / 2 > stream.length()) {
            throw new IOException("Invalid image data length: " + count);
        }
        byte[] b = new byte[(count - 1536) / 2];

        hr.readHex(b);

        ByteArrayInputStream is = new ByteArrayInputStream(b);

        RLE3InputStream2 rle = new RLE3InputStream2(is, 253);

        int y = 0;
        while (y < height) {
            try {
                byte[] data = new byte[scanline];
                rows[y] = data;
                IOutils.readFully(rle, data);
                y++;
            } catch (IOException t) {
                // A short or damaged stream stops decoding. The row being read keeps whatever was
                // filled, and later rows stay null.
                Debug.print(t);
                break;
            }
        }
    }
}
