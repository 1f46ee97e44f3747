/*
 * Walks a DecoderTile's pixels row by row. Each sample is read with its own bit width from the
 * current row buffer, and at the end of each row the bit reader is switched to the next row's
 * buffer.
 */
package com.cytania.reader.pro.decoder;

import com.cytania.reader.pro.image.PixelReader;
import com.cytania.uio.ba.BitBufferIn;

public class DTPixelReader extends PixelReader {

    int column;
    int row;
    DecoderTile tile;
    int sampleCount;
    BitBufferIn.BitBufferByte bitReader;

    public DTPixelReader(DecoderTile tile) {
        this.tile = tile;
        this.sampleCount = tile.sampleBits.length;
        bitReader = (BitBufferIn.BitBufferByte) tile.buffers[row].createBitwiseInput();
    }

    public boolean hasMorePixels() {
        return column < tile.width && row < tile.height;
    }

    public void readNextPixel(int[] pixel) {
        for (int i = 0; i < sampleCount; i++) {
            pixel[i] = bitReader.get(tile.sampleBits[i]);
            if (ImageDecoder.stopped != 0) {
                // Returning here leaves the column unchanged, and the remaining entries of pixel
                // keep their old values.
                return;
            }
        }
        column++;
        if (column == tile.width) {
            column = 0;
            row++;
            if (row < tile.buffers.length) {
                bitReader.setSource(tile.buffers[row]);
            }
        }
    }
}
