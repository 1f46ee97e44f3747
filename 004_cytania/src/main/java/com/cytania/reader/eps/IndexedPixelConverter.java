/*
 * Maps byte palette indices to opaque ARGB pixels through a ColorMap.
 */
package com.cytania.reader.eps;

class IndexedPixelConverter implements PixelConverter2 {
    ColorMap colorMap;

    public IndexedPixelConverter(ColorMap colorMap) {
        this.colorMap = colorMap;
    }

    public int[] convert(int[] dstBuffer, int dstPos, Object[] src, int length) {
        byte[] buf0 = (byte[]) src[0];

        for (int i = 0; i < length; i++) {
            // Masking reads the byte as 0 to 255, so byte -1 selects entry 255.
            int index = buf0[dstPos + i] & 0xFF;
            dstBuffer[i] = 0xFF000000 | colorMap.argbAt(index);
        }
        return dstBuffer;
    }
}
