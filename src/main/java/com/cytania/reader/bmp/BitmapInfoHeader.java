/*
 * Parses and writes the bitmap info header. readHeader accepts the 16-byte or the 40-byte form,
 * fills the size and colour fields, and sets entryLength to 3 or 4 for the colour-table entries
 * that BmpFile reads next. When reading from a RandomAccessInput, it records where the header
 * began and then seeks past it by infoSize, so the caller's position is right for the colour
 * table. The writing constructor always produces the 40-byte form. getRowLength gives the padded
 * row size that both the reader and the writer use to seek.
 */
package com.cytania.reader.bmp;

import com.cytania.java.util.Debug;
import com.cytania.reader.tiff.type.Orientation;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.RandomAccessOutput;
import com.cytania.uio.io.IOutils;
import com.cytania.uio.io.RandomAccessInputStream;

import java.io.IOException;
import java.io.InputStream;

public class BitmapInfoHeader {
    long reserved;
    int width;
    int height;
    short planes;

    //Bits per pixel
    short bitCount;
    int compression;

    //Image data size in bytes
    int imageSize;
    int xPelsPerMeter;
    int yPelsPerMeter;
    int clrUsed;
    int clrImportant;
    /**
     * Header size as stored in its first four bytes; it is 16 or 40 once readHeader succeeds.
     */
    int infoSize;

    //Anzahl Byte Eintraege pro Farbeintrag
    int entryLength;
    Orientation orientation;
    //offset of the header in the stream
    long offset;

    BitmapInfoHeader(InputStream input) throws IOException {
	readHeader(input);
    }

    /**
     * Reads the header at the stream's position and leaves the stream behind it.
     */
    BitmapInfoHeader(RandomAccessInput ro) throws IOException {
	offset = ro.getFilePointer();
	// readHeader reads every value as little endian itself, so the byte order set on the stream
	// does not matter here.
	readHeader(new RandomAccessInputStream(ro, offset));
	// Seeks by infoSize rather than trusting how much the stream view consumed, so the colour
	// table is read from the byte right after the header.
	ro.seek(offset + infoSize);
    }

    /**
     * Header of a bitmap to be written (40 bytes, rows bottom to top).
     */
    BitmapInfoHeader(int width, int height, short bitCount, int compression, int imageSize,
	    int xPelsPerMeter, int yPelsPerMeter, int clrUsed, int clrImportant) {
	this.infoSize = 40;
	this.entryLength = 4;
	this.width = width;
	this.height = height;
	this.planes = 1;
	this.bitCount = bitCount;
	this.compression = compression;
	this.imageSize = imageSize;
	this.xPelsPerMeter = xPelsPerMeter;
	this.yPelsPerMeter = yPelsPerMeter;
	this.clrUsed = clrUsed;
	this.clrImportant = clrImportant;
	this.orientation = Orientation.BOTTOM_LEFT;
    }

    /**
     * Writes the 40-byte header; the stream's byte order is little endian.
     */
    void writeValues(RandomAccessOutput out) throws IOException {
	out.writeInt(infoSize);
	out.writeInt(width);
	out.writeInt(height);
	out.writeShort(planes);
	out.writeShort(bitCount);
	out.writeInt(compression);
	out.writeInt(imageSize);
	out.writeInt(xPelsPerMeter);
	out.writeInt(yPelsPerMeter);
	out.writeInt(clrUsed);
	out.writeInt(clrImportant);
    }

    int getLength() {
	return infoSize;
    }

    int getWidth() {
	return width;
    }

    int getHeight() {
	return height;
    }

    short getBitCount() {
	return bitCount;
    }

    /**
     * Length of a stored row: rows are padded to a multiple of 4 bytes.
     */
    int getRowLength() {
	return getRowLength(width, bitCount);
    }

    public static int getRowLength(int width, int bitCount) {
	// The bits in a row are rounded up to a multiple of 32 and then given in bytes: width 10 at 24
	// bits gives (240 + 31) / 32 * 4 = 32 bytes, and width 10 at 1 bit gives 4 bytes.
	return (width * bitCount + 31) / 32 * 4;
    }

    /**
     * Checks for a bitmap without file header: it starts with the size of its info header.
     */
    static boolean canRead(byte[] data) {
	if (data == null || data.length < 4) {
	    return false;
	}
	// The first four bytes form a little-endian int, so the bytes 40, 0, 0, 0 give 40.
	int size = (data[0] & 0xff) | (data[1] & 0xff) << 8 | (data[2] & 0xff) << 16 | (data[3] & 0xff) << 24;
	return size == 16 || size == 40;
    }

    private void readHeader(InputStream input) throws IOException {
	try {
	    // Default for the 16-byte form, whose colour entries have three bytes; the 40-byte form
	    // raises it to four further down.
	    entryLength = 3;

	    infoSize = IOutils.readIntLE(input);
	    if (infoSize != 16 && infoSize != 40) {
		// Thrown before any further field is read. As a RuntimeException it bypasses the
		// IOException handler below, so it is not logged.
		throw new RuntimeException(errorPrefix + infoSize);
	    }

	    width = IOutils.readIntLE(input); // 4 - 7
	    height = IOutils.readIntLE(input); // 8 - 11
	    planes = (short) IOutils.readShortLE(input); // 12 - 13
	    bitCount = (short) IOutils.readShortLE(input); // 14 - 15

	    // The 16-byte form stops after bitCount, so compression, image size, resolution and colour
	    // counts keep their zero defaults, and orientation is not set.
	    if (infoSize != 16) {
		entryLength = 4;

		compression = IOutils.readIntLE(input); // 16 - 19
		imageSize = IOutils.readIntLE(input); // 20 - 23

		xPelsPerMeter = IOutils.readIntLE(input); // 24 - 27
		yPelsPerMeter = IOutils.readIntLE(input); // 28 - 31
		clrUsed = IOutils.readIntLE(input); // 32 - 35
		clrImportant = IOutils.readIntLE(input); // 36 - 39

		// A negative height marks rows stored top to bottom; the height is made positive and the
		// order goes into orientation, so -100 becomes 100 with TOP_LEFT.
		if (height < 0) {
		    height = -height;
		    orientation = Orientation.TOP_LEFT;
		} else {
		    orientation = Orientation.BOTTOM_LEFT;
		}
	    }
	} catch (IOException e) {
	    // The exception is logged through Debug and rethrown unchanged, so callers still receive
	    // the IOException.
	    Debug.print(e);
	    throw e;
	}
    }

    /**
     * Prefix of the exception message for an unsupported header size; it is built once when the
     * class loads.
     */
    private static String errorPrefix;
    static {
	// the message text is stored XOR-encoded with a five-key cycle
	char[] chars = "".toCharArray();
	for (int n = 0; n < chars.length; n++) {
	    int key;
	    switch (n % 5) {
	    case 0:
		key = 53;
		break;
	    case 1:
		key = 125;
		break;
	    case 2:
		key = 75;
		break;
	    case 3:
		key = 10;
		break;
	    default:
		key = 84;
		break;
	    }
	    chars[n] = (char) (chars[n] ^ key);
	}
	errorPrefix = new String(chars).intern();
    }
}
