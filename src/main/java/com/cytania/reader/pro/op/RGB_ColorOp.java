/*
 * Recolours each tile of its single source from one RGB colour definition to another. For each
 * tile it builds a converter for that tile's bit depth, passes every pixel through the converter,
 * and clamps the results to that depth's range before writing them into a new tile.
 */
package com.cytania.reader.pro.op;

import com.cytania.reader.pro.color.RGBColor;
import com.cytania.reader.pro.image.TileInfo;
import com.cytania.reader.pro.image.TiledImage;

public class RGB_ColorOp extends SingleSourceImageOp {
    private final RGBColor sourceColor;
    private final RGBColor targetColor;

    public RGB_ColorOp(TiledImage parent, RGBColor sourceColor, RGBColor targetColor) {
        super(parent);
        this.sourceColor = sourceColor;
        this.targetColor = targetColor;
    }

    @Override
    public TileInfo createTile(TileInfo[] tiles, int tx, int ty) {
        TileInfo t = tiles[0];
        TileInfo result = createEmptyTile(tx, ty);
        // Only channel 0's bit depth is read, and it is applied to every channel.
        int bps = t.getBitsPerSample()[0];
        // A new converter is built for each tile, so no conversion state carries over from one
        // tile to the next.
        convertPixels(t, result, new RGB_ColorConverter(bps, sourceColor, targetColor));
        return result;
    }

    private void convertPixels(TileInfo t, TileInfo result, RGB_ColorConverter converter) {
        int[] in = new int[t.colorInfo.samplesPerPixel];
        float[] out = new float[in.length];
        // This is the top value at the tile's bit depth, for example 255 at 8 bits.
        int max = (1 << t.getBitsPerSample()[0]) - 1;
        for (int y = 0; y < t.height; y++) {
            for (int x = 0; x < t.width; x++) {
                t.getPixel(x, y, in);
                // The array allocated above is replaced by whatever array the converter returns
                // for this pixel.
                out = converter.get(in);
                for (int i = 0; i < out.length; i++) {
                    // The converter floors negative values but does not cap large ones, so this
                    // clamp keeps results in range. At 8 bits, 300 becomes 255.
                    if (out[i] > max) {
                        out[i] = max;
                    }
                    if (out[i] < 0) {
                        out[i] = 0;
                    }
                }
                result.setPixel(x, y, out);
            }
        }
    }
}
