/*
 * Converts a tiled image tile by tile into another color description, using a ColorProcessor that
 * the registry picks once when the op is built. Both tile entry points call convertTile, which
 * allocates an empty destination tile and lets the processor fill it from the source tile. The
 * static createFilter looks at the source color space code and returns one of four things: the
 * source unchanged, a channel reordering, a conversion to the default color info, or that
 * conversion with the YCC shift property set.
 */
package com.cytania.reader.pro.op;

import com.cytania.java.util.Hashtable;
import com.cytania.reader.ColorInfo;
import com.cytania.reader.pro.color.ColorProcessor;
import com.cytania.reader.pro.color.TileProcessorRegistry;
import com.cytania.reader.pro.image.TileInfo;
import com.cytania.reader.pro.image.TiledImage;

public class ColorConvertOp extends SingleSourceImageOp {
    /**
     * Every tile conversion uses this same processor; it reads the source tile and writes into the
     * destination tile it is given.
     */
    final ColorProcessor colorProcessor;
    /**
     * Resolved once at class load; createFilter picks them in the order 1, 3, 2, 0 to build a
     * channel selection.
     */
    private static final String[] CHANNEL_NAMES = {
            decode(""), decode(""), decode(""), decode("")
    };

    // XOR-decodes an obfuscated string constant
    private static String decode(String s) {
        char[] cs = s.toCharArray();
        for (int i = 0; i < cs.length; i++) {
            int key;
            // The key cycles through five values by position i % 5, so applying the same transform
            // twice gives back the input; the result is interned so equal results share one
            // instance.
            switch (i % 5) {
                case 0:
                    key = 74;
                    break;
                case 1:
                    key = 85;
                    break;
                case 2:
                    key = 17;
                    break;
                case 3:
                    key = 68;
                    break;
                default:
                    key = 9;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }

    public ColorConvertOp(TiledImage src, ColorInfo colorInfo) {
        // Passes null properties, so the three-argument constructor creates a fresh table.
        this(src, colorInfo, null);
    }

    public ColorConvertOp(TiledImage src, ColorInfo dest, Hashtable props) {
        super(src, dest);
        // When the caller passes a table, the put below changes that table in place.
        if (props == null) {
            props = new Hashtable();
        }
        // The source's JPEG property is copied in so the registry sees it next to the caller's
        // entries; it replaces any caller value under the same key.
        String p = src.getProperty(TileProcessorRegistry.JPEG_PROPS);
        props.put(TileProcessorRegistry.JPEG_PROPS, p);

        colorProcessor = TileProcessorRegistry.getTileProcessor(src.getColorInfo(), dest.colorSpace, props);
    }

    @Override
    protected TileInfo processTile(TileInfo src, int column, int row) {
        return convertTile(src, column, row);
    }

    @Override
    public TileInfo createTile(TileInfo[] src, int column, int row) {
        // Only the first source tile is used, the same as in processTile.
        return convertTile(src[0], column, row);
    }

    private TileInfo convertTile(TileInfo src, int column, int row) {
        TileInfo dest = createEmptyTile(column, row);
        colorProcessor.processTile(src, dest);
        return dest;
    }

    public static TiledImage createFilter(TiledImage src) {
        ColorInfo csrc = src.getColorInfo();
        switch (csrc.colorSpace) {
            // Codes 1, 12 and 13 return the source object itself, with no op wrapped around it.
            case 1:
            case 12:
            case 13:
                return src;
            // Codes 2 and 5 convert with YCC_SHIFT set to TRUE; code 4 and every unlisted code
            // convert with no extra properties.
            case 2: {
                Hashtable props = new Hashtable();
                props.put(TileProcessorRegistry.YCC_SHIFT, Boolean.TRUE);
                return new ColorConvertOp(src, ColorInfo.getDefault(), props);
            }
            case 4:
                return new ColorConvertOp(src, ColorInfo.getDefault());
            case 5: {
                Hashtable props = new Hashtable();
                props.put(TileProcessorRegistry.YCC_SHIFT, Boolean.TRUE);
                return new ColorConvertOp(src, ColorInfo.getDefault(), props);
            }
            // With alpha, code 9 only reorders channels through SelectChannelsOp; without alpha,
            // the source is returned unchanged.
            case 9:
                if (csrc.hasAlpha())
                    return new SelectChannelsOp(src, new String[] {CHANNEL_NAMES[1], CHANNEL_NAMES[3], CHANNEL_NAMES[2], CHANNEL_NAMES[0]});
                else
                    return src;
            default:
                return new ColorConvertOp(src, ColorInfo.getDefault());
        }
    }
}
