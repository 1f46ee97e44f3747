/*
 * Blends two images pixel by pixel. Each output sample is weight times the first image's sample
 * plus (1 - weight) times the second image's sample. The constructor registers img1 and then img2,
 * so createTile receives their tiles as tiles[0] and tiles[1]. It throws if the tile sizes, sample
 * counts or colour spaces differ, or if the colour space is not code 4, 9 or 12.
 */
package com.cytania.reader.pro.op;

import com.cytania.reader.ColorInfo;
import com.cytania.reader.pro.decoder.ImageBounds;
import com.cytania.reader.pro.image.TileInfo;
import com.cytania.reader.pro.image.TiledImage;

public class PixelAverageOp extends MultiSourceImageOp {

    /**
     * The range is not checked. A value of 0.5 blends both sources equally, and 1 keeps only the
     * first.
     */
    float weight;

    TiledImage first;

    TiledImage second;

    public PixelAverageOp(TiledImage img1, TiledImage img2) {
        this(img1, img2, 0.5f);
    }

    public PixelAverageOp(TiledImage img1, TiledImage img2, float weight) {
        super(img1);
        registerSource(img2);
        ImageBounds ib1 = img1.getImageBounds();
        // Both sources are read at the same tile and pixel positions, so their tile sizes have to
        // match for the pixel loops to line up.
        ImageBounds ob2 = img2.getImageBounds();
        if (ib1.tileWidth != ob2.tileWidth || ib1.tileHeight != ob2.tileHeight)
            throw new RuntimeException(errorMessages[0]);

        ColorInfo cinfo1 = img1.getColorInfo();
        ColorInfo cinfo2 = img2.getColorInfo();
        if (cinfo1.samplesPerPixel != cinfo2.samplesPerPixel)
            throw new RuntimeException(errorMessages[2]);
        if (cinfo1.colorSpace != cinfo2.colorSpace)
            throw new RuntimeException(errorMessages[2]);

        // The two colour spaces were already found equal, so checking img1 covers both images.
        switch (img1.getColorInfo().colorSpace) {
            case 4:
            case 9:
            case 12:
                break;
            default:
                throw new RuntimeException(errorMessages[1]);
        }

        this.first = img1;
        this.second = img2;
        this.weight = weight;
    }

    @Override
    public TileInfo createTile(TileInfo[] tiles, int tx, int ty) {
        TileInfo tile1 = tiles[0];
        TileInfo tile2 = tiles[1];

        // The output tile is derived from the first source's tile, and every pixel is then
        // overwritten by the loop below.
        TileInfo tile = TileInfo.createTileInfo(this, tile1, tx, ty, 3);
        int nc = colorInfo.samplesPerPixel;
        int[] s1 = new int[nc];
        int[] s2 = new int[nc];
        int[] sd = new int[nc];

        for (int y = 0; y < imageBounds.tileHeight; y++) {
            for (int x = 0; x < imageBounds.tileWidth; x++) {
                tile1.getPixel(x, y, s1);
                tile2.getPixel(x, y, s2);

                for (int k = 0; k < sd.length; k++) {
                    // The result is truncated toward zero. With weight 0.25, s1 = 100 and s2 = 51,
                    // the sum is 25 + 38.25 = 63.25, which is stored as 63.
                    sd[k] = (int) (s1[k] * weight + (1 - weight) * s2[k]);
                }
                tile.setPixel(x, y, sd);
            }
        }
        return tile;
    }

    /**
     * Messages are chosen by index: 0 for a tile size mismatch, 2 for a differing sample count or
     * colour space, and 1 for a colour space outside the accepted set.
     */
    private static final String[] errorMessages = {
            decode(""),
            decode(""), decode(""),};

    // XOR-decodes a stored message string
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key repeats every five character positions, so the sixth character uses the same
            // key as the first.
            switch (i % 5) {
                case 0:
                    key = 63;
                    break;
                case 1:
                    key = 44;
                    break;
                case 2:
                    key = 30;
                    break;
                case 3:
                    key = 64;
                    break;
                default:
                    key = 28;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
