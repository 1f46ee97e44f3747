/*
 * Serves a GIF page as one-row tiles and crops each row to the region. The first getTile call runs
 * the LZW decoder over the page once. Later calls only read rows through page.getRow, offset by y.
 */
package com.cytania.reader.pro.decoder;

import com.cytania.reader.gif.GIFPage;
import com.cytania.reader.gif.GIFReader;
import com.cytania.reader.gif.LZWDecoder;
import com.cytania.uio.ba.ByteArray;
import com.cytania.uio.ba.ByteArrayIO;
import com.cytania.uio.ba.Position;

import java.io.IOException;

public class GifDecoder extends ImageDecoder {
    GIFPage page;

    /**
     * Set after the first LZW decode, so that the page is decoded only once per decoder.
     */
    boolean decoded;
    static {
                final StringBuilder sb = new StringBuilder();

        final char[] buffer = "".toCharArray();
        for (int i = 0, len = buffer.length; i < len; i++) {
            sb.append((char) (buffer[i] ^ (i % 5 == 0  ? (char) '@' :  (i % 5 == 1 ? (char) 'Q' :  (i % 5 == 2 ? (char) '+' :  (i % 5 == 3 ? 'q' :  '*')))) ) );
        }
        errorMessage = sb.toString().intern();
    }
    private static String errorMessage;

    public GifDecoder(GIFReader reader, int x, int y, int width, int height) throws IOException {
        super(reader, x, y, width, height);
        page = reader.page;
    }

    @Override
    public DecoderTileI getTile(int tileX, int tileY) throws IOException {
        if (!decoded) {
            LZWDecoder lzwDecoder = new LZWDecoder(page);
            lzwDecoder.decodeImage();
            decoded = true;
        }
        if (tileX != 0) {
            throw new IllegalArgumentException(errorMessage);
        }

        byte[] row = readRow(tileY);
        return new DecoderTile(new byte[][]{row}, colorInfo.getBitsPerSample(), colorInfo.bitsPerPixel, getTileWidth());
    }

    @Override
    public int getTileHeight() {
        return 1;
    }

    @Override
    public int getTileWidth() {
        return width;
    }

    protected byte[] readRow(int row) {
        // When the region starts at column 0 and spans the full image width, the page row is
        // returned as is, without a copy.
        boolean crop = x != 0 || width != imageWidth;
        if (!crop) return page.getRow(row + y);
        byte[] src = page.getRow(row + y);
        byte[] dst = new byte[getRowLength(width)];
        ByteArray bisrc = new ByteArray(src);
        Position srcpos = bisrc.createPosition();
        ByteArray bidst = new ByteArray(dst);
        Position dstpos = bidst.createPosition();
        int pixelSize = this.pixelSize;
        // Start bit of column x, e.g. 4-bit pixels at x 3 give bit 12: skip 1 byte, then 4 bits.
        int byteOffset = pixelSize * x / 8;
        int bitOffset = (pixelSize * x) % 8;
        if (byteOffset > 0) srcpos.skipBytes(byteOffset);
        if (bitOffset != 0) {
            ByteArrayIO.skipBits(srcpos, bitOffset);
        }
        // Copies width pixels one at a time, pixelSize bits each, so a crop that doesn't start on
        // a byte boundary is realigned to bit 0 of dst.
        for (int i = 0; i < width; i++) {
            int b = ByteArrayIO.read(bisrc, srcpos, pixelSize);
            ByteArrayIO.write(bidst, dstpos, b, pixelSize); // no flush
        }
        return dst;
    }
}
