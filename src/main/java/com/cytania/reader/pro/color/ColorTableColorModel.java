/*
 * Maps a pixel index through colorTable.getRGB, then lets the wrapped model extract the channel
 * from that RGB value.
 */
package com.cytania.reader.pro.color;

import com.cytania.java.cm.ColorModel;

/**
 * Colour model of indexed pixels: the index is looked up in the colour table, and the table's
 * RGB value is read through the given model.
 */
final class ColorTableColorModel extends ColorModel {

    private final ColorModel model;
    private final ColorTable colorTable;

    ColorTableColorModel(ColorTable colorTable, ColorModel model) {
        this.model = model;
        this.colorTable = colorTable;
    }

    public int getRed(int pixel) {
        return model.getRed(colorTable.getRGB(pixel));
    }

    public int getGreen(int pixel) {
        return model.getGreen(colorTable.getRGB(pixel));
    }

    public int getBlue(int pixel) {
        return model.getBlue(colorTable.getRGB(pixel));
    }

    public int getAlpha(int pixel) {
        // Always 255, so pixels read through this model are opaque whatever the table holds.
        return 255;
    }

    public int getPixelSize() {
        // The pixel size comes from the table's bits per sample, not from the wrapped model.
        return colorTable.getBitsPerSample();
    }
}
