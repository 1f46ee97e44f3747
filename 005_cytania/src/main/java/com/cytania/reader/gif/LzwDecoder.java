/*
 * Decompresses a GIF page's LZW data into page.palettes, one packed byte row per image row, using
 * the colour model's pixel size. decode draws the data sub-blocks from page.imageData through a
 * 32-bit bit buffer and rebuilds each string from prefix and suffix tables. It passes each string
 * to emitString, which packs pixels into rowBytes and copies each finished row into place,
 * following the interlace passes when needed.
 */
package com.cytania.reader.gif;

import com.cytania.uio.io.BitOutputStream;
import com.cytania.uio.io.ByteArrayOutputStream2;

import java.awt.Point;
import java.io.IOException;

/**
 * is not thread-safe
 */
class LzwDecoder {
    GIFPage page;
    int clipLeft;
    int clipTop;
    int width;
    int height;
    /**
     * buffer for all pixels in one row
     */
    private byte[] rowBytes;
    private ByteArrayOutputStream2 byteOut;
    private BitOutputStream bitOut;
    int pixelSize;
    int rowStride;
    private byte[] block = new byte[255];
    private int blockLength;
    private int bitPosition;
    private int blockPos;
    private int clearCode;
    private int endCode;
    private int bitBuffer;
    private boolean endOfData = false;
    // current interlace pass
    private int pass;

    public LzwDecoder(GIFPage page) {
        this.page = page;
    }

    void decode() throws IOException {
        clipLeft = 0;
        clipTop = 0;
        width = page.descriptor.width;
        height = page.descriptor.height;
        pixelSize = page.getColorModel().getPixelSize();
        // Packed bytes per row, rounded up: a width of 10 at 4 bits gives (40 + 7) / 8 = 5.
        rowStride = (width * pixelSize + 7) / 8;
        page.palettes = new byte[height][rowStride];
        Point pos = new Point(0, 0);
        rowBytes = new byte[rowStride];
        initOutput();

        block = nextBlock();
        blockLength = block.length;
        blockPos = 0;
        bitPosition = 0;
        endOfData = false;
        initBitBuffer();
        if (page.localFlags < 0 || page.localFlags > 11) {
            throw new IOException("Invalid LZW code size: " + page.localFlags);
        }
        // page.localFlags serves as the LZW minimum code size; a size of 8 gives clear code 256
        // and end code 257.
        clearCode = 1 << page.localFlags;
        endCode = clearCode + 1;

        int code;
        int oldCode = 0;
        int oldCodeLength = 0;
        int[] prefix = new int[4096];
        byte[] suffix = new byte[4096];
        byte[] firstsuffix = new byte[4096];
        int[] source_length = new int[4096];
        byte[] output = new byte[4096];
        initCodeTable(prefix, suffix, firstsuffix, source_length);

        // Codes start one bit wider than the minimum size, and the first free table slot is
        // clearCode + 2.
        int initialCodeLength = page.localFlags + 1;
        int maxCode = (1 << page.localFlags) + 2;
        int currentCodeLength = initialCodeLength;
        int codeBitMask = (1 << currentCodeLength) - 1;

        while (true) {
            code = readCode(currentCodeLength, codeBitMask);
            if (code == clearCode) {
                // After a clear, the table and code width are reset; the next code is a root and
                // is emitted without adding an entry.
                initCodeTable(prefix, suffix, firstsuffix, source_length);
                maxCode = (1 << page.localFlags) + 2;
                currentCodeLength = initialCodeLength;
                codeBitMask = (1 << currentCodeLength) - 1;
                code = readCode(currentCodeLength, codeBitMask);
                if (code == endCode) {
                    return;
                }
            } else if (code == endCode) {
                return;
            } else {
                // A code may be at most the next free slot; anything larger ends decoding.
                if (code > maxCode || code >= 4096) {
                    return;
                }
                int source;
                if (code < maxCode) {
                    source = code;
                } else {
                    // A code equal to maxCode is not in the table yet. Its string is oldCode's
                    // string plus oldCode's first byte, so the first byte is taken from oldCode.
                    source = oldCode;
                }
                if (maxCode < 4096) {
                    prefix[maxCode] = oldCode;
                    suffix[maxCode] = firstsuffix[source];
                    firstsuffix[maxCode] = firstsuffix[oldCode];
                    source_length[maxCode] = source_length[oldCode] + 1;
                    maxCode++;
                    // At width 9, filling slot 511 makes maxCode 512, and later codes are read
                    // with 10 bits; the width never goes past 12.
                    if (maxCode == (1 << currentCodeLength) && maxCode < 4096) {
                        currentCodeLength++;
                        codeBitMask = (1 << currentCodeLength) - 1;
                    }
                }
            }
            int source = code;

            // Walks the prefix chain backwards, filling output from the last byte to the first;
            // source_length gives the string length.
            int k = source_length[source];
            for (int i = k - 1; i >= 0; i--) {
                output[i] = suffix[source];
                source = prefix[source];
            }
            oldCode = code;
            oldCodeLength = k;

            /**
             * emit output
             */
            pos = emitString(output, oldCodeLength, pos);
        }
    }

    private void initOutput() {
        byteOut = new ByteArrayOutputStream2(rowBytes);
        bitOut = new BitOutputStream(byteOut);
        bitOut.setBitsToWrite(pixelSize);
    }

    private void initBitBuffer() {
        // Loads the first four bytes of the first block little-endian, so that block must hold at
        // least four bytes.
        bitBuffer = block[0] & 0xff;// initialize first byte
        bitBuffer |= (block[1] & 0xff) << 8;
        bitBuffer |= (block[2] & 0xff) << 16;
        bitBuffer |= block[3] << 24; // upper byte keeps its sign
        blockPos = 4;
    }

    int blockIndex;

    private byte[] nextBlock() {
        if (blockIndex < page.imageData.size()) {
            return (byte[]) page.imageData.elementAt(blockIndex++);
        } else {
            return null;
        }
    }

    /**
     * Reads the next code of the given length from the bit buffer.
     */
    private int readCode(int codeLength, int codeBitMask) {
        // A code that would run past the 32 buffered bits is reported as the end code, which stops
        // decoding.
        if ((bitPosition + codeLength) > 32) {
            return endCode;
        }

        // return the next code word
        int code = (bitBuffer >> bitPosition) & (codeBitMask);
        bitPosition += codeLength;
        // Each whole byte used shifts the buffer right by 8 and loads the next byte into the top.
        // Once the blocks run out, endOfData is set and the remaining codes come from the bits
        // left in the buffer.
        while (bitPosition >= 8) {
            if (endOfData) {
                return code;
            }

            bitBuffer >>>= 8;
            bitPosition -= 8;
            if (blockPos >= blockLength) {
                if ((block = nextBlock()) == null) {
                    blockLength = 0;
                    endOfData = true;
                    break;
                } else {
                    blockLength = block.length;
                }
                blockPos = 0;
            }
            bitBuffer |= (block[blockPos++] << 24);
        }
        return code;
    }

    private void initCodeTable(int[] prefix, byte[] suffix, byte[] firstsuffix, int[] source_length) {
        int clearCode = 1 << page.localFlags;
        for (int i = 0; i < clearCode; i++) {
            prefix[i] = -1;
            suffix[i] = (byte) i;
            firstsuffix[i] = (byte) i;
            source_length[i] = 1;
        }

        for (int i = clearCode; i < 4096; i++) {
            prefix[i] = -1;
            source_length[i] = 1;
        }
    }

    private Point emitString(byte[] output, int oldCodeLength, Point pos) throws IOException {
        // pass runs from 0 to 3; once all interlace passes are done, further strings are dropped.
        if ((pass < 0) || (pass > 3)) {
            return pos;
        }
        for (int i = 0; i < oldCodeLength; i++) {
            if (pos.x >= clipLeft) {
                bitOut.write(output[i]);
            }
            pos.x++;
            if (pos.x == width) {
                // end of row reached, advance to next line
                if (pos.y >= 0 && pos.y < height) {
                    // Rows outside 0..height-1 are discarded; initOutput then wraps rowBytes
                    // again, so the next row starts at byte 0.
                    System.arraycopy(rowBytes, 0, page.palettes[pos.y], 0, rowStride);
                }
                initOutput();
                pos.x = 0;
                if (page.descriptor.isInterlaced()) {
                    // An interlaced row advances by GIFPage.emptyInts[pass]; past the bottom, the
                    // next pass starts at row GIFPage.interlaceSteps[pass].
                    pos.y += GIFPage.emptyInts[pass];
                    if (pos.y >= height) {
                        pass++;
                        if (pass > 3) { // all interlace passes done
                            break;
                        }
                        pos.y = GIFPage.interlaceSteps[pass];
                    }
                } else {
                    pos.y++;
                }
            }
        }
        return pos;
    }
}
