package com.cytania.reader.pro.op;

import com.cytania.reader.ColorInfo;
import com.cytania.reader.pro.color.ColorTable;
import com.cytania.reader.pro.image.TileInfo;
import com.cytania.reader.pro.image.TiledImage;

public class IndexedToRgbOp extends SingleSourceImageOp {
    /**
     * Name of the channel passed to getColorIndex to find which sample of the source pixel holds
     * the table index. It is built once, at class initialisation.
     */
    private static final String colorIndexName = decode("");

    // XOR-obfuscated string constant
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key cycles with period five: positions 0, 5, 10 and so on use the first key,
            // positions 1, 6, 11 use the second, and so on. XOR with the same key restores a
            // character, so applying decode twice returns the input.
            switch (i % 5) {
                case 0:
                    key = 69;
                    break;
                case 1:
                    key = 65;
                    break;
                case 2:
                    key = 4;
                    break;
                case 3:
                    key = 72;
                    break;
                default:
                    key = 60;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning makes equal results share one String instance.
        return new String(chars).intern();
    }

    public IndexedToRgbOp(TiledImage parent) {
        super(parent, ColorInfo.getDefault());
    }

    protected ColorInfo createColorInfo() {
        return ColorInfo.getRGB(8);
    }

    @Override
    protected TileInfo processTile(TileInfo src, int tileX, int tileY) {
        return convertIndexed(src);
    }

    @Override
    public TileInfo createTile(TileInfo[] srcArr, int tileX, int tileY) {
        return convertIndexed(srcArr[0]);
    }

    private TileInfo convertIndexed(TileInfo src) {
        // The destination is placed at the source tile's own coordinates, not at the tileX and
        // tileY passed to createTile or processTile.
        TileInfo dst = createEmptyTile(src.tx, src.ty);
        ColorTable colorTable = parent.getColorInfo().colorTable;
        // Sized to the source's channel count, because the parent's layout differs from this op's
        // three RGB samples.
        int[] in = new int[src.getChannelCount()];
        int[] rgb = new int[3];
        int colorIndex = parent.getColorInfo().getColorIndex(colorIndexName);
        int height = src.height;
        int width = src.width;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                src.getPixel(x, y, in);
                // The index sample is passed unchanged to the colour table's three lookups.
                int val = in[colorIndex];
                rgb[0] = colorTable.getRed(val);
                rgb[1] = colorTable.getGreen(val);
                rgb[2] = colorTable.getBlue(val);
                dst.setPixel(x, y, rgb);
            }
        }
        return dst;
    }
}
