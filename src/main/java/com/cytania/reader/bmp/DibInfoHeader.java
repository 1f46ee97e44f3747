/*
 * Parses a 16- or 40-byte little-endian DIB info header from a stream into package-visible fields,
 * all in the constructor. The first int is the header size and selects the layout; any other size
 * aborts the parse.
 */
package com.cytania.reader.bmp;

import com.cytania.java.util.Debug;
import com.cytania.reader.tiff.type.Orientation;
import com.cytania.reader.tools.IOUtils;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a 16 or 40 byte DIB/BMP info header.
 */
class DibInfoHeader {
    int version;
    int headerSize;
    int width;
    int height;
    short planes;
    short bitCount;
    int compression;
    int imageSize;
    Orientation orientation;
    int xPelsPerMeter;
    int yPelsPerMeter;
    int clrUsed;
    int clrImportant;
    long reserved;

    DibInfoHeader(InputStream in) throws IOException {
        readHeader(in);
    }

    /**
     * The 16-byte layout is size, width, height (4 bytes each) plus planes and bitCount (2 each);
     * the 40-byte layout adds six more ints, giving version 4 instead of 3.
     */
    private void readHeader(InputStream in) throws IOException {
        try {
            version = 3;
            headerSize = IOUtils.readIntLE(in);
            if (headerSize == 16 || headerSize == 40) {
                width = IOUtils.readIntLE(in);
                height = IOUtils.readIntLE(in);
                planes = (short) IOUtils.readShortLE(in);
                bitCount = (short) IOUtils.readShortLE(in);
                if (headerSize != 16) {
                    version = 4;
                    compression = IOUtils.readIntLE(in);
                    imageSize = IOUtils.readIntLE(in);
                    xPelsPerMeter = IOUtils.readIntLE(in);
                    yPelsPerMeter = IOUtils.readIntLE(in);
                    clrUsed = IOUtils.readIntLE(in);
                    clrImportant = IOUtils.readIntLE(in);
                    // Orientation is only set here, so it remains null for 16-byte headers; e.g.
                    // height -100 becomes 100 with TOP_LEFT.
                    if (height < 0) {
                        //TOP -> DOWN
                        height = -height;
                        orientation = Orientation.TOP_LEFT;
                    } else {
                        orientation = Orientation.BOTTOM_LEFT;
                    }
                }
            } else {
                // Unsupported sizes raise an unchecked exception carrying the size, which the
                // IOException handler below does not catch.
                throw new RuntimeException(Integer.toString(headerSize));
            }
        } catch (IOException ioe) {
            // I/O failures are logged and then rethrown unchanged.
            Debug.print(ioe);
            throw ioe;
        }
    }
}
