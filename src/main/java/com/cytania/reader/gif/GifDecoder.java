/*
 * Decodes one GIF page lazily and serves its pixels as rows or tiles. The first call to
 * getRow(int) or loadTile runs an LZW decode of the page, and the prepared flag makes sure it runs
 * only once. After that, rows come straight from the page. Tiles are one row tall and the full
 * decoder width. loadTile builds each one from byte slices cut by getRow(x, y, w). readRow clips a
 * page row to the decoder's x/width window bit by bit.
 */
package com.cytania.reader.gif;

import com.cytania.java.geom.IRectangle;
import com.cytania.reader.pro.decoder.DecoderTile;
import com.cytania.reader.pro.decoder.ImageDecoder;
import com.cytania.uio.ba.ByteArray;
import com.cytania.uio.ba.ByteArrayIO;
import com.cytania.uio.ba.Position;

import java.io.IOException;

public class GifDecoder extends ImageDecoder {

    GIFPage page;

    boolean prepared;

    public GifDecoder(GIFReader reader, int x, int y, int width, int height)
	    throws IOException {
	super(reader, x, y, width, height);
	page = reader.page;
    }

    /**
     * @see com.cytania.reader.pro.decoder.ImageDecoder#getRow(int)
     */
    @Override
    protected byte[] getRow(int y) throws IOException {
	if (!prepared) {
	    // The flag is set before prepare runs, so a decode that throws is not attempted again on
	    // later calls.
	    prepared = true;
	    prepare();
	}
	return page.getRow(y);
    }

    /**
     * @see com.cytania.reader.pro.decoder.ImageDecoder#loadTile(int, int, int,
     *      int)
     */
    @Override
    protected DecoderTile loadTile(int x, int y, int w, int h)
	    throws IOException {
	if (!prepared) {
	    prepared = true;
	    prepare();
	}
	byte data[] = new byte[w * h];
	for (int ty = 0; ty < h; ty++) {
	    // This calls the three-argument overload, which reads the already decoded page and does
	    // not go through the lazy prepare check.
	    byte[] row = getRow(x, y + ty, w);
	    System.arraycopy(row, 0, data, ty * w, row.length);
	}
	return new DecoderTile(new IRectangle(x, y, w, h),
		new byte[][] { data });
    }

    protected void prepare() throws IOException {
	LZWDecoder decoder = new LZWDecoder(page);
	decoder.decodeImage();
    }

    /**
     * @see com.cytania.reader.pro.decoder.ImageDecoder#getTileHeight()
     */
    @Override
    public int getTileHeight() {
	return 1;
    }

    /**
     * @see com.cytania.reader.pro.decoder.ImageDecoder#getTileWidth()
     */
    @Override
    public int getTileWidth() {
	return width;
    }

    // copies the clipped part of a row pixel by pixel
    protected byte[] readRow(int newY) {
	byte[] row;
	// When the window starts at pixel 0 and spans the whole image width, the page's row array is
	// returned as is, without a copy.
	boolean needsCopy = !((x == 0) && (width == imageWidth));
	if (!needsCopy) {
	    row = page.getRow(newY + y);
	} else {
	    byte[] rawRow = page.getRow(newY + y);
	    row = new byte[getRowLength(width)];
	    ByteArray src = new ByteArray(rawRow);
	    Position srcPos = src.createPosition();
	    ByteArray dst = new ByteArray(row);
	    Position dstPos = dst.createPosition();
	    int bpp = pixelSize;
	    // For example, x = 3 at 4 bits per pixel gives 12 bits, which is 1 whole byte plus 4 bits
	    // to skip.
	    int skipBytes = x * bpp / 8;
	    int skipBits = x * bpp % 8;
	    if (skipBytes > 0) {
		srcPos.skipBytes(skipBytes);
	    }
	    if (skipBits != 0) {
		ByteArrayIO.skipBits(srcPos, skipBits);
	    }
	    for (int ix = 0; ix < width; ix++) {
		int val = ByteArrayIO.read(src, srcPos, bpp);
		ByteArrayIO.write(dst, dstPos, val, bpp);
	    }
	}
	return row;
    }

    protected byte[] getRow(int x, int y, int w) {
	byte[] rawRow = page.getRow(y);
	byte[] row;
	// Byte offset of pixel x, found with the same length rule as the slice length so that offset
	// and length agree.
	int skipBytes = getRowLength(x);
	int length = getRowLength(w);
	row = new byte[length];
	System.arraycopy(rawRow, skipBytes, row, 0, length);
	return row;
    }
}
