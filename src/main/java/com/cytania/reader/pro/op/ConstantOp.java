/*
 * Builds each output tile by applying, channel by channel, an operation code from ops together
 * with the matching number from values. One constructor sets every channel to the same code and
 * number, and the other takes per-channel arrays. createTile makes a new ChannelInfo for each
 * channel of the first source tile and wraps them in a new tile at the requested column and row.
 */
package com.cytania.reader.pro.op;

import com.cytania.reader.pro.image.ChannelInfo;
import com.cytania.reader.pro.image.TileInfo;
import com.cytania.reader.pro.image.TiledImage;

/**
 * Applies a per-channel constant operation (add, multiply or invert) to pixel values.
 */
public class ConstantOp extends SingleSourceImageOp {
    public static final int NOOP = 0;
    public static final int ADD = 1;
    /**
     * multiply
     */
    public static final int MUL = 2;
    /**
     * invert
     */
    public static final int INV = 3;

    /**
     * Both arrays are indexed by channel, and createTile reads one entry for each tile channel, so
     * each array must have at least that many entries; the array constructor keeps the caller's
     * arrays by reference.
     */
    int[] ops;
    float[] values;
    /**
     * Start of the message for an unknown operation code; the code itself is appended.
     */
    private static final String MESSAGE_PREFIX = decode("");

    // XOR-decodes an obfuscated string constant
    private static String decode(String s) {
        char[] cs = s.toCharArray();
        for (int i = 0; i < cs.length; i++) {
            int key;
            // The same five-value cycling XOR scheme as elsewhere in this package, with its own
            // keys.
            switch (i % 5) {
                case 0:
                    key = 6;
                    break;
                case 1:
                    key = 44;
                    break;
                case 2:
                    key = 104;
                    break;
                case 3:
                    key = 97;
                    break;
                default:
                    key = 62;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }

    public ConstantOp(TiledImage src, int op, float value) {
        super(src);
        // For example, 3 samples per pixel with MUL and 1.5 gives ops {2,2,2} and values
        // {1.5,1.5,1.5}.
        ops = new int[colorInfo.samplesPerPixel];
        values = new float[colorInfo.samplesPerPixel];
        for (int i = 0; i < colorInfo.samplesPerPixel; i++) {
            ops[i] = op;
            values[i] = value;
        }
    }

    public ConstantOp(TiledImage src, int[] ops, float[] values) {
        super(src);
        this.ops = ops;
        this.values = values;
    }

    @Override
    public TileInfo createTile(TileInfo[] src, int column, int row) {
        TileInfo tile = src[0];
        int w = tile.width;
        int h = tile.height;

        ChannelInfo[] channels = new ChannelInfo[tile.getChannelCount()];
        for (int c = 0; c < channels.length; c++) {
            ChannelInfo chan = tile.getChannel(c);
            switch (ops[c]) {
                case NOOP:
                    // NOOP still goes through copy() rather than putting the source channel object
                    // into the new tile.
                    channels[c] = chan.copy();
                    break;
                case ADD:
                    // The value is truncated toward zero: 2.9 adds 2 and -1.5 adds -1.
                    channels[c] = chan.add((int) values[c]);
                    break;
                case MUL:
                    channels[c] = chan.mul(values[c]);
                    break;
                case INV:
                    // INV ignores values[c].
                    channels[c] = chan.invert();
                    break;
                default:
                    // Any code outside 0 to 3 throws here, so no tile is produced.
                    throw new IllegalArgumentException(MESSAGE_PREFIX + ops[c]);
            }
        }
        tile = new TileInfo(this, channels, w, h, column, row);
        return tile;
    }
}
