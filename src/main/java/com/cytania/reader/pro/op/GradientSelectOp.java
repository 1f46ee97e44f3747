/*
 * Adds one 8-bit channel to a tiled image. The constructor hands the superclass a color
 * description with the extra channel appended, and createTile asks each source tile to add the
 * matching channel with this op as owner.
 */
package com.cytania.reader.pro.op;

import com.cytania.reader.ColorInfo;
import com.cytania.reader.ColorInfoBuilder;
import com.cytania.reader.pro.image.TileInfo;
import com.cytania.reader.pro.image.TiledImage;

public class GradientSelectOp extends TiledImageOp {
    private static final String selectChannelName = "".intern();
    int lowThreshold;
    int highThreshold;

    public GradientSelectOp(TiledImage src, int low, int high) {
        super(src, withExtraChannel(src.getColorInfo()));

        this.lowThreshold = low;
        this.highThreshold = high;
    }

    @Override
    public TileInfo createTile(TileInfo[] srcTiles, int tileX, int tileY) {
        TileInfo src = srcTiles[0];
        return src.addChannel(this, selectChannelName, 8);
    }

    /**
     * Keeps the color space and copies the bit depths and names, then appends depth 8 and the
     * select channel name; an 8,8,8 description becomes 8,8,8,8.
     */
    static ColorInfo withExtraChannel(ColorInfo ci) {
        int[] bps = ci.getBitsPerSample();
        int colorSpace = ci.colorSpace;
        String[] names = ci.getColorNames();

        int[] newBPS = new int[bps.length + 1];
        for (int i = 0; i < bps.length; i++) {
            newBPS[i] = bps[i];
        }

        newBPS[newBPS.length - 1] = 8;

        String[] newNames = new String[names.length + 1];

        for (int i = 0; i < names.length; i++) {
            newNames[i] = names[i];
        }
        newNames[newNames.length - 1] = selectChannelName;

        ci = new ColorInfoBuilder().setColorSpace(colorSpace).setBitsPerSample(newBPS).setColorNames(newNames).create();
        return ci;
    }

}
