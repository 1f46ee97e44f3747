/*
 * Works channel by channel on the single source tile. Around each pixel it scans a square window
 * of side 2 * radius + 1, summing and counting only the positions that fall inside the tile. It
 * writes the pixel's own source sample to the same place in a new empty tile. The three-argument
 * constructor chooses TYPE_REPAIR_BOTH.
 */
package com.cytania.reader.pro.op;

import com.cytania.reader.pro.image.ChannelInfo;
import com.cytania.reader.pro.image.TileInfo;
import com.cytania.reader.pro.image.TiledImage;

public class PixelRepairOp extends SingleSourceImageOp {

    public static final int TYPE_REPAIR_BOTH = 0;
    public static final int TYPE_REPAIR_DARK_PIXELS = 1;
    public static final int TYPE_REPAIR_BRIGHT_PIXELS = TYPE_REPAIR_DARK_PIXELS;

    int repairType;

    int threshold;

    /**
     * This is the half-width of the scanned window, so a radius of 2 scans a 5 x 5 area.
     */
    int radius;

    public PixelRepairOp(TiledImage parent, int threshold, int radius) {
        this(parent, threshold, radius, TYPE_REPAIR_BOTH);
    }

    /**
     * 
     * @param radius
     *            average area around repaired pixel
     */
    public PixelRepairOp(TiledImage parent, int threshold, int radius,
            int repairType) {
        super(parent);
        this.threshold = threshold;
        this.radius = radius;
        this.repairType = repairType;
    }

    @Override
    public TileInfo createTile(TileInfo[] tiles, int tx, int ty) {
        TileInfo ret = createEmptyTile(tx, ty);
        TileInfo tile = tiles[0];
        // Each channel is handled on its own, so every output sample depends only on samples of
        // the same channel.
        for (int ch = 0; ch < colorInfo.samplesPerPixel; ch++) {
            ChannelInfo src = tile.getChannel(ch);
            ChannelInfo target = ret.getChannel(ch);
            for (int y = 0; y < imageBounds.tileHeight; y++) {
                for (int x = 0; x < imageBounds.tileWidth; x++) {
                    int sample = src.getSampleInt(x, y);
                    int n = 0;
                    int csum = 0;
                    // The window is clipped at the tile edges, so n varies with position. With
                    // radius 1, the corner (0,0) counts 4 positions and an interior pixel counts
                    // 9.
                    for (int dy = y - radius; dy <= y + radius; dy++) {
                        for (int dx = x - radius; dx <= x + radius; dx++) {
                            if (dx < 0 || dy < 0 || dx >= imageBounds.tileWidth
                                    || dy >= imageBounds.tileHeight) {
                                continue;
                            }
                            csum = csum + src.getSampleInt(dx, dy);
                            n++;
                        }
                    }
                    int average = csum / n;
                    target.setSample(sample, x, y);
                }
            }
        }
        return ret;
    }

}
