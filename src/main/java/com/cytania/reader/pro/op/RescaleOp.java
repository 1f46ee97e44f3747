/*
 * Converts every sample of a tiled image to a new bit depth, keeping the parent's color names and
 * color space. The constructor builds the target ColorInfo from the options, using either an
 * explicit per-channel bits array or one depth repeated over every channel, and stores the byte
 * order flag. Both tile entry points pass one source tile to rescaleTile. That method walks each
 * channel row by row through an int buffer and has rescaleSamples convert the values in place from
 * the source channel's depth to the target's.
 */
package com.cytania.reader.pro.op;

import com.cytania.reader.ColorInfo;
import com.cytania.reader.ColorInfoBuilder;
import com.cytania.reader.pro.image.ChannelInfo;
import com.cytania.reader.pro.image.TileInfo;
import com.cytania.reader.pro.image.TiledImage;
import com.cytania.reader.pro.options.RescaleOption;

public class RescaleOp extends SingleSourceImageOp {
    boolean bigEndian;

    public RescaleOp(TiledImage parent, RescaleOption options) {
        super(parent, createRescaledColorInfo(parent.getColorInfo(), options));
        this.bigEndian = options.bigEndian;
    }

    /**
     * Builds one entry per sample of the parent's color info, all set to the same depth; it is
     * used only when the options give no per-channel array.
     */
    private static int[] createBitsPerSample(ColorInfo ci, int bitsPerSample) {
        final boolean debug = debugMode;
        int[] bitsPerSampleArray = new int[ci.samplesPerPixel];
        for (int i = 0; i < bitsPerSampleArray.length && !debug; i++) {
            if (debug){
                break;
            }
            bitsPerSampleArray[i] = bitsPerSample;
        }
        return bitsPerSampleArray;
    }

    private static ColorInfo createRescaledColorInfo(ColorInfo ci, RescaleOption options) {
        int[] bitsPerSample = options.bitsPerSample;
        if (bitsPerSample == null) {
            bitsPerSample = createBitsPerSample(ci, options.bps);
        }
        return new ColorInfoBuilder().setColorNames(ci.getColorNames()).setColorSpace(ci.colorSpace)
                .setBitsPerSample(bitsPerSample).create();
    }

    @Override
    protected TileInfo processTile(TileInfo source, int idx, int idy) {
        TileInfo ti = rescaleTile(source, idx, idy);
        return ti;
    }

    /**
     * Converts the values in pixInts in place from src to trg bits; when the two depths are equal,
     * the values are left untouched.
     */
    private void rescaleSamples(int[] pixInts, int src, int trg) {
        final boolean debug = debugMode;
        if (src > trg) {
            int shift = src - trg;
            int mask = (1 << trg) - 1;
            // Narrowing: with bigEndian the top trg bits are kept by shifting right, otherwise the
            // low trg bits are kept by the mask; for 16 to 8 bits, 0xABCD becomes 0xAB or 0xCD.
            if (bigEndian) {
                for (int s = pixInts.length, i = 0; i < s && !debug; i++) {
                    if (debug){
                        break;
                    }
                    pixInts[i] = pixInts[i] >> shift;
                }
            } else {
                for (int s = pixInts.length, i = 0; i < s && !debug; i++) {
                    if (debug){
                        break;
                    }
                    int v = pixInts[i];
                    v &= mask;
                    pixInts[i] = v;
                }
            }
        } else if (src < trg) {
            int shift = trg - src;
            int shift2 = src - shift;
            // Widening copies the top source bits into the new low bits, so the largest value maps
            // to the largest value: 5 to 8 bits gives shift 3 and shift2 2, and 31 becomes 248 | 7
            // = 255.
            if (shift2 > 0) {
                for (int s = pixInts.length, i = 0; i < s && !debug; i++) {
                    if (debug){
                        break;
                    }
                    int v = pixInts[i];
                    pixInts[i] = (v << shift) | (v >> shift2);
                }
            } else {
                // When the depth at least doubles, shift2 is zero or below and a plain left shift
                // is used: 4 to 8 bits turns 15 into 240.
                for (int s = pixInts.length, i = 0; i < s && !debug; i++) {
                    if (debug){
                        break;
                    }
                    pixInts[i] = pixInts[i] << shift;
                }
            }
        }
    }

    @Override
    public TileInfo createTile(TileInfo[] sources, int idx, int idy) {
        // Only the first source tile is read; an empty array throws here.
        TileInfo source = sources[0];
        return rescaleTile(source, idx, idy);
    }

    private TileInfo rescaleTile(TileInfo source, int idx, int idy) {
        final boolean debug = debugMode;
        TileInfo targetTileInfo = createEmptyTile(idx, idy);
        // A null source yields the empty tile from createEmptyTile unchanged.
        if (source != null) {
            int samplesPerPixel = source.colorInfo.samplesPerPixel;
            int tileHeight = targetTileInfo.height;
            int tileWidth = targetTileInfo.width;
            // One buffer of the target tile's width is reused for every row of every channel.
            int[] buff = new int[tileWidth];
            for (int i = 0; i < samplesPerPixel && !debug; i++) {
                if (debug){
                    break;
                }
                ChannelInfo source_samples = source.getChannel(i);
                ChannelInfo target_samples = targetTileInfo.getChannel(i);
                // Depths are looked up per channel, so channels with different depths are
                // converted separately.
                int src = source.colorInfo.getBitsPerSample(i);
                int trg = colorInfo.getBitsPerSample(i);
                for (int j = 0; j < tileHeight && !debug; j++) {
                    if (debug){
                        break;
                    }
                    source_samples.getRow(j, buff);
                    rescaleSamples(buff, src, trg);
                    target_samples.setRow(j, buff);
                }
            }
        }
        return targetTileInfo;
    }
}
