/*
 * Splits a palette of 16-bit entries, stored as all reds, then all greens, then all blues, into
 * one array per channel. The constructor also precomputes, per index, 8-bit channel bytes, opaque
 * ARGB ints and 48-bit packed longs, so the accessors afterward are plain array reads.
 */
package com.cytania.reader.tiff;

class ColorMap {
    short[] colorMap;
    int[] rgbColors;
    long[] packedColors;

    short[] redMap;
    short[] greenMap;
    short[] blueMap;

    short[] channelMaps[] = new short[3][];

    byte[] red8;
    byte[] green8;
    byte[] blue8;

    public ColorMap(short[] colorMap) {
        this.colorMap = colorMap;
        // Integer division: 768 entries give 256 colours, and a length not divisible by three
        // drops the trailing remainder.
        int size = colorMap.length / 3;
        this.redMap = new short[size];
        this.greenMap = new short[size];
        this.blueMap = new short[size];

        this.red8 = new byte[size];
        this.green8 = new byte[size];
        this.blue8 = new byte[size];

        System.arraycopy(colorMap, 0, redMap, 0, size);
        System.arraycopy(colorMap, size, greenMap, 0, size);
        System.arraycopy(colorMap, 2 * size, blueMap, 0, size);

        for (int i = 0; i < size; i++) {
            // The shift promotes the short to a sign-extended int, but the mask keeps only the
            // original bits 8-15, so this byte is the top eight bits of the entry.
            red8[i] = (byte) ((redMap[i] >> 8) & 0xff);
            green8[i] = (byte) ((greenMap[i] >> 8) & 0xff);
            blue8[i] = (byte) ((blueMap[i] >> 8) & 0xff);
        }

        rgbColors = new int[size];
        for (int i = 0; i < size; i++) {
            // Masking to 0xffff before shifting stops sign extension, so an entry of 0xFF00 yields
            // 255 rather than -1.
            int r = (redMap[i] & 0xffff) >> 8;
            int g = (greenMap[i] & 0xffff) >> 8;
            int b = (blueMap[i] & 0xffff) >> 8;

            int rgb = (0xff << 24) | (r << 16) | (g << 8) | b;
            rgbColors[i] = rgb;
        }

        packedColors = new long[size];
        for (int i = 0; i < size; i++) {
            // Red fills bits 32-47, green 16-31 and blue 0-15, each kept at full 16-bit precision.
            long col = ((long) (redMap[i] & 0xffff) << 32) | ((long) (greenMap[i] & 0xffff) << 16) | (blueMap[i] & 0xffff);
            packedColors[i] = col;
        }

        channelMaps[0] = redMap;
        channelMaps[1] = greenMap;
        channelMaps[2] = blueMap;
    }

    int getColor(int index) {
        return rgbColors[index];
    }

    short getChannel(int index, int channelIndex) {
        return channelMaps[channelIndex][index];
    }
}
