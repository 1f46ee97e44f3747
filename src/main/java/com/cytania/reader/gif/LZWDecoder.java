/*
 * Decompresses a GIF page's LZW image data into page.rows. Codes are read least significant bit
 * first from a 32-bit window that is refilled byte by byte from the page's sub-blocks. The string
 * table, at most 4096 entries, stores each string as a prefix code plus a last byte, with its
 * first byte and length cached, so a string can be written backwards without recursion. Pixels are
 * packed at the page's bits per pixel into a row buffer that is copied into page.rows when full.
 * blockIndex and pass are never reset, so a second decodeImage on the same instance starts after
 * the blocks already used.
 */
package com.cytania.reader.gif;

import com.cytania.uio.io.BitOutputStream;
import com.cytania.uio.io.ByteArrayOutputStream2;

import java.awt.Point;
import java.io.IOException;

/**
 * Decoder for LZW compressed images
 */
public class LZWDecoder {
    GIFPage page;

    int clipLeft;
    int clipTop;
    int width;
    int height;
    private byte[] rowBuffer;
    private ByteArrayOutputStream2 rowStream;
    private BitOutputStream bitOutput;
    int bitsPerPixel;

    private byte[] block = new byte[255];
    private int blockLength = 0;
    private int bitCount = 0;
    private int blockPos = 0;
    private int clearCode;
    private int endCode;
    private int bitBuffer = 0;
    private boolean endOfData = false;
    private int pass = 0;

    /**
     * Index of the next entry of page.imageDataBlocks to take.
     */
    int blockIndex;

    public LZWDecoder(GIFPage page) {
	this.page = page;
    }

    public void decodeImage() throws IOException {
	clipLeft = 0;
	clipTop = 0;
	width = page.imageDescriptor.width;
	height = page.imageDescriptor.height;

	// Must be set before resetRowStream, which sets the bit output's width from it.
	bitsPerPixel = page.imageInfo.colorInfo.bitsPerPixel;

	page.rows = new byte[height][width];
	Point pos = new Point(0, 0);

	rowBuffer = new byte[width];
	resetRowStream();

	// Code sizes from 0 to 11 keep the first code width at 12 bits or less, the table's limit.
	if (page.lzwCodeSize < 0 || page.lzwCodeSize > 11) {
	    throw new IOException();
	}

	block = nextBlock();
	blockLength = block == null ? 0 : block.length;

	bitCount = 0;
	endOfData = false;
	blockPos = 0;
	initBitBuffer();

	// For lzwCodeSize 8: clear code 256, end code 257, first free entry 258, starting width 9 bits
	// with mask 511.
	clearCode = 1 << page.lzwCodeSize;
	endCode = clearCode + 1;

	int previousCode = 0;

	// 4096 entries, the most that 12-bit codes can address; once the table is full, no more
	// entries are added.
	int stackSize = 1 << 12;

	int[] prefixTable = new int[stackSize];
	byte[] valueTable = new byte[stackSize];
	byte[] firstValueTable = new byte[stackSize];
	int[] entryLengthTable = new int[stackSize];
	byte[] buffer = new byte[stackSize];

	initTable(prefixTable, valueTable, firstValueTable, entryLengthTable);

	int nextFree = (1 << page.lzwCodeSize) + 2;
	int nBits = page.lzwCodeSize + 1;
	int mask = (1 << nBits) - 1;

	while (true) {
	    int code = readCode(nBits, mask);

	    // After a clear, the table and width are reset and the next code is read at once; it is
	    // written out without creating an entry.
	    if (code == clearCode) {
		initTable(prefixTable, valueTable, firstValueTable,
			entryLengthTable);

		nextFree = (1 << page.lzwCodeSize) + 2;
		nBits = page.lzwCodeSize + 1;
		mask = (1 << nBits) - 1;
		code = readCode(nBits, mask);

		if (code == endCode) {
		    break;
		}
	    } else {
		if (code == endCode) {
		    break;
		}

		if (nextFree < stackSize) {
		    // A code not yet in the table stands for the previous string plus that string's own
		    // first byte, so its last byte is taken from previousCode.
		    if (code >= nextFree) {
			prefixTable[nextFree] = previousCode;
			valueTable[nextFree] = firstValueTable[previousCode];
			firstValueTable[nextFree] = firstValueTable[previousCode];
			entryLengthTable[nextFree] = entryLengthTable[previousCode] + 1;
		    } else {
			prefixTable[nextFree] = previousCode;
			valueTable[nextFree] = firstValueTable[code];
			firstValueTable[nextFree] = firstValueTable[previousCode];
			entryLengthTable[nextFree] = entryLengthTable[previousCode] + 1;
		    }
		    nextFree++;
		    // The width grows when the next free entry needs one more bit; at 512 it becomes 10
		    // bits, and it stops at 12.
		    if (nextFree == (1 << nBits) && nextFree < stackSize) {
			nBits++;
			mask = (1 << nBits) - 1;
		    }
		}
	    }

	    // Follows the prefix chain from the last byte backwards, filling buffer from index len
	    // down to 0.
	    int i = entryLengthTable[code] - 1;

	    int len = i;
	    int tempCode = code;
	    while (i >= 0) {
		buffer[i] = valueTable[tempCode];
		tempCode = prefixTable[tempCode];
		i--;
	    }
	    pos = writePixels(buffer, len + 1, pos);
	    previousCode = code;
	}

    }

    private void resetRowStream() {
	if (rowStream == null) {
	    rowStream = new ByteArrayOutputStream2(rowBuffer);
	    bitOutput = new BitOutputStream(rowStream);
	    bitOutput.setBitsToWrite(bitsPerPixel);
	} else {
	    rowStream.seek(0);
	}
    }

    /**
     * Loads up to four bytes little-endian, so the first code sits in the low bits.
     */
    private void initBitBuffer() {
	bitBuffer = 0;
	for (int i = 0; i < 4 && ensureBlockData(); i++) {
	    bitBuffer |= (block[blockPos++] & 255) << (8 * i);
	}
    }

    private boolean ensureBlockData() {
	// Empty sub-blocks are skipped; false means no blocks remain.
	while (!endOfData && blockPos >= blockLength) {
	    block = nextBlock();
	    if (block == null) {
		endOfData = true;
		blockLength = 0;
	    } else {
		blockLength = block.length;
	    }
	    blockPos = 0;
	}
	return !endOfData;
    }

    private byte[] nextBlock() {
	return blockIndex < page.imageDataBlocks.size() ? (byte[]) page.imageDataBlocks
		.elementAt(blockIndex++)
		: null;
    }

    private int readCode(int nBits, int mask) {
	// A code that would run past the 32-bit window is read as the end code, which stops decoding
	// once the data are used up.
	if (bitCount + nBits > 32) {
	    return endCode;
	}

	int code = (bitBuffer >> bitCount) & mask;
	bitCount += nBits;

	// Each fully used byte is shifted out and a fresh byte is put into bits 24 to 31.
	while ((bitCount >= 8 && !endOfData)) {
	    bitBuffer = bitBuffer >>> 8;
	    bitCount -= 8;
	    if (!ensureBlockData()) {
		break;
	    }
	    bitBuffer |= block[blockPos++] << 24;
	}
	return code;
    }

    private void initTable(int[] prefixTable, byte[] valueTable,
	    byte[] firstValueTable, int[] entryLengthTable) {
	// Entries below 2^lzwCodeSize are one-byte literals; higher entries get their prefix and
	// length reset for reuse.
	int tableSize = (1 << page.lzwCodeSize);
	for (int i = 0; i < tableSize; i++) {
	    prefixTable[i] = -1;
	    valueTable[i] = (byte) i;
	    firstValueTable[i] = (byte) i;
	    entryLengthTable[i] = 1;
	}
	for (int i = tableSize; i < (1 << 12); i++) {
	    prefixTable[i] = -1;
	    entryLengthTable[i] = 1;
	}
    }

    private Point writePixels(byte[] buffer, int length, Point pos)
	    throws IOException {
	// After the fourth interlace pass, any further pixels are dropped.
	if (pass < 0 || pass > 3) {
	    return pos;
	}
	for (int i = 0; i < length; i++) {
	    if (pos.x >= clipLeft && pos.x < width) {
		bitOutput.write(buffer[i]);
	    }
	    pos.x++;
	    if (pos.x == width) {
		bitOutput.flush();
		if (pos.y >= 0 && pos.y < height) {
		    System.arraycopy(rowBuffer, 0, page.rows[pos.y], 0, width);
		    page.setLastDecodedRow(pos.y);
		}
		resetRowStream();
		pos.x = 0;
		if (page.imageDescriptor.isInterlaced()) {
		    // Interlaced rows step by GIFPage.emptyInts[pass]; past the bottom, the next pass
		    // starts at row GIFPage.interlaceSteps[pass].
		    pos.y += GIFPage.emptyInts[pass];
		    if (pos.y >= height) {
			pass++;
			if (pass > 3) {
			    return pos;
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
