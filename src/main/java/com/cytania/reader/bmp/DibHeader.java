/*
 * Reads a bitmap info header from a stream as little-endian fields, accepting only a 16-byte or
 * 40-byte header. The short form yields just width, height, planes and bit count with version 3,
 * leaving orientation null. The long form adds compression, image size, resolution and color
 * counts, sets version 4 and turns a negative height into a positive one with top-down
 * orientation.
 */
package com.cytania.reader.bmp;

import com.cytania.java.util.Debug;
import com.cytania.reader.tiff.type.Orientation;
import com.cytania.reader.tools.IOUtils;

import java.io.IOException;
import java.io.InputStream;

class DibHeader {
    int version;
    long dataOffset;
    int headerSize;
    int width;
    int height;
    short planes;
    short bitCount;
    int compression;
    int imageSize;
    Orientation orientation;
    int xPixelsPerMeter;
    int yPixelsPerMeter;
    int colorsUsed;
    int colorsImportant;

    /**
     * Decoded at class load by the same XOR over a five-entry key; it prefixes the message for an
     * unsupported header size.
     */
    private static final String errorPrefix;

    static {
        char[] chars = "".toCharArray();
        int[] key = {11, 103, 43, 22, 28};
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ key[i % 5]);
        }
        errorPrefix = new String(chars).intern();
    }

    DibHeader(InputStream in) throws IOException {
        readHeader(in);
    }

    private void readHeader(InputStream in) throws IOException {
        try {
            // Stays 3 unless the 40-byte form is read.
            version = 3;
            headerSize = IOUtils.readIntLE(in);

            switch (headerSize) {
                case 16:
                case 40:
                    break;
                default:
                    // This is unchecked, so the IOException handler below does not catch it.
                    throw new RuntimeException(errorPrefix + headerSize);
            }

            width = IOUtils.readIntLE(in);
            height = IOUtils.readIntLE(in);
            planes = (short) IOUtils.readShortLE(in);
            bitCount = (short) IOUtils.readShortLE(in);
            if (headerSize != 16) {
                version = 4;
                compression = IOUtils.readIntLE(in);
                imageSize = IOUtils.readIntLE(in);
                xPixelsPerMeter = IOUtils.readIntLE(in);
                yPixelsPerMeter = IOUtils.readIntLE(in);
                colorsUsed = IOUtils.readIntLE(in);
                colorsImportant = IOUtils.readIntLE(in);

                // A height of -100 becomes 100 with rows stored top-down; a positive height means
                // bottom-up rows.
                if (height < 0) {
                    height = -height;
                    orientation = Orientation.TOP_LEFT;
                } else {
                    orientation = Orientation.BOTTOM_LEFT;
                }
            }
        } catch (IOException ex) {
            // The failure is logged and then passed on to the caller unchanged.
            Debug.print(ex);
            throw ex;
        }
    }
}
