/*
 * Makes an image that keeps only chosen channels of a parent image, in the given order, selected
 * by channel name or by index. Each output tile is built from the parent tile at the same tile
 * coordinates, taking that tile's ChannelInfo entries at the stored indices. The output ColorInfo
 * carries the parent's bits per sample for the kept channels. A single kept channel is given a
 * fixed name. Two static helpers build such images: removeWaste drops channels with a reserved
 * name, and selectChannelsAccordingToColorSpace keeps the channels listed for the colour space.
 */
package com.cytania.reader.pro.op;

import com.cytania.java.util.Vector;
import com.cytania.reader.ColorInfo;
import com.cytania.reader.ColorInfoBuilder;
import com.cytania.reader.pro.image.ChannelInfo;
import com.cytania.reader.pro.image.TileInfo;
import com.cytania.reader.pro.image.TiledImage;

/**
 * Selects the subset of the source's image ChannelInfos according to given
 * parameters(either color names or indices)
 *
 */
public class SelectChannelsOp extends TiledImageOp {

    /**
     * Parent channel index for each output channel, in output order.
     */
    int[] chIndices;

    /**
     * Two fixed names set at class load: index 0 names a single-channel result, index 1 is the
     * reserved name dropped by removeWaste.
     */
    private static final String[] STRINGS;

    static {
        String[] strings = new String[2];
        strings[0] = decode("");
        strings[1] = decode("");
        STRINGS = strings;
    }

    /**
     * XORs each character with a key chosen by its position modulo 5, then interns the result.
     */
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 57;
                    break;
                case 1:
                    key = 55;
                    break;
                case 2:
                    key = 116;
                    break;
                case 3:
                    key = 87;
                    break;
                default:
                    key = 115;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public SelectChannelsOp(TiledImage parent, String[] args) {
        super(parent, subsetColorInfo(parent.getColorInfo(), args));
        // Resolves the names with the same lookup subsetColorInfo uses, so the indices match the
        // channel order of the new ColorInfo.
        chIndices = ColorInfo.names2indexes(args, parent.getColorInfo());
    }

    public SelectChannelsOp(TiledImage parent, int[] indexes) {
        super(parent, colorInfoForIndexes(parent.getColorInfo(), indexes));
        //copy is created to avoid changes in this indexes
        chIndices = (int[]) indexes.clone();
    }

    @Override
    protected TileInfo processTile(TileInfo tileInfo, int tx, int ty) {
        return selectChannels(tileInfo);
    }

    @Override
    public TileIndex[] getRequiredTiles(int tx, int ty) {
        // Output tiles line up with parent tiles, so exactly one parent tile at the same
        // coordinates is needed.
        return new TileIndex[]{new TileIndex(parent, tx, ty)};
    }

    @Override
    public TileInfo createTile(TileInfo[] src, int tx, int ty) {
        TileInfo ti = src[0];
        return selectChannels(ti);
    }

    private TileInfo selectChannels(TileInfo ti) {
        // A missing parent tile yields a missing output tile rather than an exception.
        if (ti == null)
            return null;
        ChannelInfo[] ret = new ChannelInfo[chIndices.length];
        for (int i = 0; i < ret.length; i++) {
            ret[i] = ti.getChannel(chIndices[i]);
        }
        // Keeps the parent tile's size and tile coordinates; only the channel list changes.
        return new TileInfo(this, ret, ti.width, ti.height, ti.tx, ti.ty);
    }

    /**
     * remove all channels with a reserved channel name from input image
     */
    public static TiledImage removeWaste(TiledImage ti) {
        String[] allNames = ti.getColorInfo().getColorNames();
        Vector strings = new Vector(allNames.length);
        for (int i = 0; i < allNames.length; i++) {
            String name = allNames[i];
            if (!STRINGS[1].equals(name))
                strings.add(name);
        }
        // When no channel matched the reserved name, the input is returned unwrapped.
        if (strings.size() == allNames.length)
            return ti;
        String[] names = new String[strings.size()];
        strings.toArray(names);
        // Kept names stay in the parent's original order.
        return new SelectChannelsOp(ti, names);
    }

    /**
     * Creates SelectChannelsOperation with channels of true pixels according to ColorSpace
     */
    public static TiledImage selectChannelsAccordingToColorSpace(TiledImage ti) {
        ColorInfo colorInfo = ti.getColorInfo();
        int[] idx = ColorInfo.getIndexes(colorInfo.colorSpace, colorInfo);
        // A single index means the input is returned as is, with no selection applied.
        if (idx.length == 1) {
            return ti;
        }
        return new SelectChannelsOp(ti, idx);
    }

    /**
     * Creates ColorInfo where samples corespond to given ColorInfo pixel samples.
     */
    static ColorInfo colorInfoForIndexes(ColorInfo ci, int[] indexes) {
        // Converts indices to names so both constructors share the name-based ColorInfo path.
        String[] colors = ColorInfo.indexes2names(indexes, ci);
        return subsetColorInfo(ci, colors);
    }

    static ColorInfo subsetColorInfo(ColorInfo ci, String[] args) {
        int[] bps = ci.getBitsPerSample();
        // Example: parent bits {8,8,8,16} with names for channels 3 and 0 gives retBps {16,8}.
        int[] idx = ColorInfo.names2indexes(args, ci);
        int[] retBps = new int[args.length];
        for (int i = 0; i < retBps.length; i++) {
            retBps[i] = bps[idx[i]];
        }
        // a single channel gets a fixed color name
        if (args.length == 1) {
            // Replacement happens after the lookup, so the bits still come from the selected
            // channel.
            args = new String[]{STRINGS[0]};
        }
        ColorInfoBuilder cib = new ColorInfoBuilder();
        cib.setBitsPerSample(retBps);
        cib.setColorNames(args);
        // Packing and colour table are taken unchanged from the parent.
        cib.setPacked(ci.packed);
        cib.setColorTable(ci.colorTable);
        return cib.create();
    }
}
