package com.cytania.reader.mng;

/**
 * One group of palette entries read from a PPLT chunk.
 */
class PaletteGroup {
    /**
     * first index
     */
    int firstIndex;
    
    /**
     * last index
     */
    int lastIndex;
    
    int[] values;
}
