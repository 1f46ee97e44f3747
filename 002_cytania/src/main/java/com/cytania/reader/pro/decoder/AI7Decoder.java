/*
 * Decodes an AI7 image as a single tile covering the whole image. getTile builds that tile on the
 * first request for position (0,0), caches it until clean() drops it, and returns null for any
 * other position. createTile skips three leading bytes, reads hex-encoded data from the reader's
 * stream, expands it with an RLE stream and cuts it into scanlines that back a DecoderTile.
 */
package com.cytania.reader.pro.decoder;

import com.cytania.reader.IOParameterBlock;
import com.cytania.reader.eps.AI7Reader;
import com.cytania.reader.eps.HexReader;
import com.cytania.reader.eps.RLE3InputStream2;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.io.IOutils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decoder for AI7 images
 */
public class AI7Decoder extends ImageDecoder {
    private DecoderTileI tile;

    public AI7Decoder(AI7Reader reader, int x, int y, int maxTileWidth, int maxTileHeight) throws IOException {
        super(reader, x, y, maxTileWidth, maxTileHeight);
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
    public DecoderTileI getTile(int col, int row) throws IOException {
        if (col != 0 || row != 0) {
            return null;
        }
        // Caching means repeated requests reuse the decoded rows, and clean() forces a fresh
        // decode by resetting this field.
        if (tile == null) {
            tile = createTile();
        }
        return tile;
    }

    @Override
    public void clean() {
        tile = null;
    }

    protected int getRowLength(int row) {
        int rl_w = getTileWidth() * reader.imageInfo.colorInfo.bitsPerPixel;
        // The bit count is rounded up to whole bytes: a width of 10 at 1 bit per pixel is 10 bits,
        // and (10+7)/8 gives 2 bytes. The row argument is not used.
        int rowlength = (rl_w+7)/8;
        return rowlength;
    }

    private DecoderTileI createTile() throws IOException {
        byte[][] buffers = new byte[height][];
        AI7Reader r = (AI7Reader) reader;
        RandomAccessInput stream = r.getStream();
        // skip the 3 leading bytes
        IOParameterBlock pb = new IOParameterBlock(stream);
        HexReader h = new HexReader(pb);
        byte[] dummy = new byte[3];
        h.readHex(dummy);
        // Integer division truncates toward zero, so a count of 1535 gives 0 and only counts of
        // 1534 or less throw. A count of 1636 gives 50 bytes.
        int dataLength = (r.getNumberOf2() - 1536) / 2;
        if (dataLength < 0) {
            throw new IOException("Invalid image data length: " + dataLength);
        }
        byte[] aicb = new byte[dataLength];
        h.readHex(aicb);
        InputStream in = new ByteArrayInputStream(aicb);
        InputStream rleIn = new RLE3InputStream2(in, 253);
        int row = 0;
        for (row = 0; row < height; row++) {
            try {
                byte[] scanline = new byte[this.scanline];
                IOutils.readFully(rleIn, scanline);
                buffers[row] = scanline;
            } catch (IOException e) {
                break;
            }
            if (ImageDecoder.stopped != 0) {
                break;
            }
        }
        return new DecoderTile(buffers, bitsPerSample, pixelSize, width);
    }
}
