/*
 * Colour processor for RGB-to-YCC conversion that, once per processor, builds lookup tables sized
 * by the bit depth of channel 0 and keeps the five arrays in fields. Each pixel processor it
 * creates receives this processor.
 */
package com.cytania.reader.pro.color;

import com.cytania.reader.ColorInfo;
import com.cytania.reader.pro.image.TileInfo;

public class RgbToYccProcessor extends ColorProcessor {
    float[] redTable;
    float[] greenTable;
    float[] blueTable;
    float[] cbTable;
    float[] crTable;

    public RgbToYccProcessor(ColorInfo colorInfo) {
        super(colorInfo);
        // Only channel 0's depth is read, so all channels share tables of that depth.
        int bits = this.colorInfo.getBitsPerSample(0);
        YccLookupTables lt = new YccLookupTables(bits);
        redTable = lt.rTable;
        greenTable = lt.gTable;
        blueTable = lt.bTable;
        cbTable = lt.cbTable;
        crTable = lt.crTable;
    }

    @Override
    protected PixelProcessor createPixelProcessor(TileInfo source, TileInfo target) {
        // Returns a new pixel processor on each call; source and target are not used here.
        return new RgbToYccPixelProcessor(this);
    }
}
