/*
 * Reads a BMP info header from a stream into package-visible fields, reading each field in a fixed
 * order as soon as the object is constructed. A 16-byte header gives version 3 and only
 * dimensions, planes and bit count. A 40-byte header gives version 4 and adds compression, image
 * size, resolution and color counts, and sets orientation from the sign of the height. Any other
 * header size throws a RuntimeException. IOExceptions are logged and then rethrown.
 */
package com.cytania.reader.bmp;

import com.cytania.java.util.Debug;
import com.cytania.reader.tiff.type.Orientation;
import com.cytania.reader.tools.IOUtils;

import java.io.IOException;
import java.io.InputStream;

class BmpInfoHeaderReader {
    /**
     * Either 3 or 4, depending on the header size.
     */
    int version;
    int headerSize;
    int width;
    int height;
    short planes;
    short bitCount;
    long bitsOffset;
    /**
     * Set only for 40-byte headers and left null for 16-byte ones.
     */
    Orientation orientation;
    // Version 4 fields
    int compression;
    int imageSize;
    int xPixelsPerMeter;
    int yPixelsPerMeter;
    int colorsUsed;
    int colorsImportant;
    private static final String errorPrefix;

    static {
        // decodes the obfuscated message text
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 27;
                    break;
                case 1:
                    key = 55;
                    break;
                case 2:
                    key = 83;
                    break;
                case 3:
                    key = 49;
                    break;
                default:
                    key = 20;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        errorPrefix = new String(chars).intern();
    }

    BmpInfoHeaderReader(InputStream is) throws IOException {
        readHeader(is);
    }

    private void readHeader(InputStream is) throws IOException {
        try {
            version = 3;
            headerSize = IOUtils.readInt49(is);
            // Only these two sizes pass, so a size of 124 throws before any further field is read.
            if ((headerSize != 16) && (headerSize != 40)) {
                throw new RuntimeException(errorPrefix + headerSize);
            }
            width = IOUtils.readInt49(is);
            height = IOUtils.readInt49(is);
            planes = (short) IOUtils.readShort49(is);
            bitCount = (short) IOUtils.readShort49(is);
            if (headerSize != 16) {
                version = 4;
                compression = IOUtils.readInt49(is);
                imageSize = IOUtils.readInt49(is);
                xPixelsPerMeter = IOUtils.readInt49(is);
                yPixelsPerMeter = IOUtils.readInt49(is);
                colorsUsed = IOUtils.readInt49(is);
                colorsImportant = IOUtils.readInt49(is);
                // A negative height means the rows are stored top-down, so -100 becomes 100 with
                // TOP_LEFT; a positive height means bottom-up rows.
                if (height < 0) {
                    //flip vertically
                    height = -height;
                    orientation = Orientation.TOP_LEFT;
                } else {
                    orientation = Orientation.BOTTOM_LEFT;
                }
            }
        } catch (IOException ex) {
            // The exception is rethrown after logging so callers still see it; the
            // RuntimeException from the size check is not caught here.
            Debug.print(ex);
            throw ex;
        }
    }
}
