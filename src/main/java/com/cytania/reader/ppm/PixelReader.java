/*
 * Declares one operation that reads bytes from a stream at a given bit depth, possibly throwing
 * IOException.
 */
package com.cytania.reader.ppm;

import java.io.IOException;
import java.io.InputStream;

public interface PixelReader {
        byte[] read(int bitDepth, InputStream is) throws IOException;
    }
