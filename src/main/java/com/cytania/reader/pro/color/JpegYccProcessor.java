/*
 * Holds only the ColorInfo given at construction; it has no conversion code of its own.
 */
package com.cytania.reader.pro.color;

import com.cytania.reader.ColorInfo;

/**
 * Per-image state for JPEG YCbCr data; holds the source colour description.
 */
class JpegYccProcessor {
    final ColorInfo colorInfo;

    JpegYccProcessor(ColorInfo colorInfo) {
        this.colorInfo = colorInfo;
    }
}
