/*
 * Plain data holder: package-visible fields, no behaviour of its own.
 */
package com.cytania.reader.png.chunks.mng;

/**
 * One group of a PPLT chunk: the palette entries first..last and their new values.
 */
class PaletteRange {
    int first;
    int last;
    int[] values;
}
