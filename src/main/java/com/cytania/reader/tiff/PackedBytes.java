/*
 * Holds a width, height and pixel array. Its only constructor is private.
 */
package com.cytania.reader.tiff;

class PackedBytes {
    int width;
    int height;
    byte[] pixels;

    private PackedBytes() {
    }

}
