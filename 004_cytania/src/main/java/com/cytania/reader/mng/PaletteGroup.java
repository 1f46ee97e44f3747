/*
 * Holds one palette range parsed by PPLTchunk, with its bounds inclusive.
 */
package com.cytania.reader.mng;

class PaletteGroup {
    int firstIndex, lastIndex;
    int[] values; // new palette
}
