/*
 * Base of the TGA palette builders: subclasses fill palette, and convert looks colours up in it.
 */
package com.cytania.reader.tga;

/**
 * Converts the 8-bit index of a colour-mapped pixel to its ARGB colour.
 */
abstract class PixelConverter2 {
    /** ARGB colours of the colour map */
    int[] palette;

    int convert(byte index) {
        // The mask turns a signed byte into 0..255, so index byte 0x80 reads entry 128 rather than
        // a negative one.
        return palette[index & 0xff];
    }
}
