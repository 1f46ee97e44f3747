/*
 * Drives per-pixel conversion of a tile: init reads sizes and per-channel bit depths, then
 * processTile walks every target pixel in row order, reading the source pixel, converting it with
 * processPixel and writing the result. The sample buffers and masks are shared fields that init
 * must set before processPixel runs.
 */
package com.cytania.reader.pro.color;

import com.cytania.reader.pro.image.TileInfo;

/**
 * Converts the pixels of a source tile into a target tile, one pixel at a time.
 */
public abstract class PixelProcessor {
    int width;
    int height;
    int bitsChannel0;
    int bitsChannel1;
    int bitsChannel2;
    int maskChannel0;
    int maskChannel1;
    int maskChannel2;
    int[] inputSamples;
    int[] outputSamples;
    float[] scratch = new float[3];

    protected void processTile(TileInfo source, TileInfo target) {
        init(source, target);

        // Loop bounds come from the target tile, so the source must have at least as many pixels.
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // The same inputSamples and outputSamples arrays are reused for every pixel, so
                // processPixel must not keep references to them.
                source.getPixel(x, y, inputSamples);
                processPixel(inputSamples, outputSamples);
                target.setPixel(x, y, outputSamples);
            }
        }
    }

    protected void init(TileInfo source, TileInfo target) {
        width = target.width;
        height = target.height;
        bitsChannel0 = source.colorInfo.getBitsPerSample(0);
        // Clamping to the last channel means a one-channel source reports channel 0's depth for
        // all three channels.
        bitsChannel1 = source.colorInfo.getBitsPerSample(Math.min(1, source.colorInfo.samplesPerPixel - 1));
        bitsChannel2 = source.colorInfo.getBitsPerSample(Math.min(2, source.colorInfo.samplesPerPixel - 1));
        // All ones in the low bits, e.g. 8 bits gives 255 and 16 bits gives 65535.
        maskChannel0 = (1 << bitsChannel0) - 1;
        maskChannel1 = (1 << bitsChannel1) - 1;
        maskChannel2 = (1 << bitsChannel2) - 1;
        inputSamples = new int[source.getChannelCount()];
        outputSamples = new int[target.getChannelCount()];
        scratch = new float[3];
    }

    protected abstract void processPixel(int[] s, int[] out);
}
