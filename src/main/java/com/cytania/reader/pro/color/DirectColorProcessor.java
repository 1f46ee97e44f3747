/*
 * Converts each pixel of a source tile into a destination tile through rgbColor.toXyz, truncating
 * the three results to int. With preConvert set, processTile runs convertPixels and normally
 * returns; when preConvert is clear, or when debugMode is on, it runs copyPixels. Both helpers
 * share one loop: mask each of the first three samples to its bit depth, convert, then write.
 * Their buffers are allocated once per tile.
 */
package com.cytania.reader.pro.color;

import com.cytania.reader.ColorInfo;
import com.cytania.reader.pro.image.PixelWriter;
import com.cytania.reader.pro.image.TPixelReader;
import com.cytania.reader.pro.image.TileInfo;

/**
 * Converts three-channel pixels with the given RGBColor.
 */
class DirectColorProcessor extends ColorProcessor {
    final RGBColor rgbColor;
    /**
     * Fixed at construction, it decides whether processTile starts with convertPixels.
     */
    final boolean preConvert;

    public DirectColorProcessor(ColorInfo colorInfo, RGBColor rgbColor, boolean preConvert) {
        super(colorInfo);
        // A null color falls back to Colors.S_RGB.
        this.rgbColor = rgbColor != null ? rgbColor : Colors.S_RGB;
        this.preConvert = preConvert;
    }

    @Override
    public void processTile(TileInfo js, TileInfo jd) {
        if (preConvert) {
            convertPixels(js, jd);
            // With debugMode on, copyPixels processes the tile a second time after convertPixels.
            if (!debugMode) {
                return;
            }
        }

        copyPixels(js, jd);
    }

    /**
     * Walks width × height destination pixels. A mask such as (1 << 8) - 1 = 255 drops any bits
     * above each sample's depth, and the float-to-int cast truncates, so 12.8 becomes 12.
     */
    private void copyPixels(TileInfo js, TileInfo jd) {
        int width = jd.width;
        int height = jd.height;
        int bitsPerSample1 = js.colorInfo.getBitsPerSample(0);
        int bitsPerSample2 = js.colorInfo.getBitsPerSample(1);
        int bitsPerSample3 = js.colorInfo.getBitsPerSample(2);
        int max1 = (1 << bitsPerSample1) - 1;
        int max2 = (1 << bitsPerSample2) - 1;
        int max3 = (1 << bitsPerSample3) - 1;

        int[] inPixel = new int[js.getChannelCount()];
        // Output channels after the third are never set and stay 0.
        int[] outPixel = new int[jd.getChannelCount()];
        float[] xyzr = new float[3];
        TPixelReader imageRaster = new TPixelReader(js);
        PixelWriter pixelWriter = new PixelWriter(jd);

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // read next pixel
                imageRaster.readNextPixel(inPixel);
                int c1 = inPixel[0] & max1;
                int c2 = inPixel[1] & max2;
                int c3 = inPixel[2] & max3;

                rgbColor.toXyz(c1, c2, c3, xyzr);
                outPixel[0] = (int) xyzr[0];
                outPixel[1] = (int) xyzr[1];
                outPixel[2] = (int) xyzr[2];

                // write pixel
                pixelWriter.writeNextPixel(outPixel);
            }
        }

    }

    /**
     * Uses the same per-pixel steps as copyPixels: read, mask, toXyz, truncate, write.
     */
    private void convertPixels(TileInfo js, TileInfo jd) {
        int width = jd.width;
        int height = jd.height;
        int bitsPerSample1 = js.colorInfo.getBitsPerSample(0);
        int bitsPerSample2 = js.colorInfo.getBitsPerSample(1);
        int bitsPerSample3 = js.colorInfo.getBitsPerSample(2);
        int max1 = (1 << bitsPerSample1) - 1;
        int max2 = (1 << bitsPerSample2) - 1;
        int max3 = (1 << bitsPerSample3) - 1;

        int[] inPixel = new int[js.getChannelCount()];
        int[] outPixel = new int[jd.getChannelCount()];
        float[] xyzr = new float[3];
        TPixelReader imageRaster = new TPixelReader(js);
        PixelWriter pixelWriter = new PixelWriter(jd);

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // read next pixel
                imageRaster.readNextPixel(inPixel);
                int c1 = inPixel[0] & max1;
                int c2 = inPixel[1] & max2;
                int c3 = inPixel[2] & max3;

                rgbColor.toXyz(c1, c2, c3, xyzr);
                outPixel[0] = (int) xyzr[0];
                outPixel[1] = (int) xyzr[1];
                outPixel[2] = (int) xyzr[2];
                // write pixel
                pixelWriter.writeNextPixel(outPixel);
            }
        }

    }

}
