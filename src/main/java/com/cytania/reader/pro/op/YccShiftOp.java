/*
 * An image operator over one tiled source that rebuilds each tile from three of the source tile's
 * channels. Each channel is located with colorInfo.getColorIndex on an entry of a static string
 * table, which is filled once when the class loads. The constructor rejects any source whose
 * colorInfo.colorSpace is not 2, so createTile only ever runs on sources that passed that check.
 */
package com.cytania.reader.pro.op;

import com.cytania.reader.pro.image.ChannelInfo;
import com.cytania.reader.pro.image.TileInfo;
import com.cytania.reader.pro.image.TiledImage;

public class YccShiftOp extends SingleSourceImageOp {

    public YccShiftOp(TiledImage source) {
        super(source);

        // The check comes after super(source), so colorInfo is already set; the exception message
        // is table entry 0.
        if (colorInfo.colorSpace != 2) {
            throw new IllegalArgumentException(strings[0]);
        }
    }

    // builds a tile from the same channels of the source tile in a new order
    @Override
    public TileInfo createTile(TileInfo[] sources, int tileX, int tileY) {
        // Only the first source is read, and the new tile keeps that tile's width and height.
        TileInfo ti = sources[0];

        int tileWidth = ti.width;
        int tileHeight = ti.height;

        // Each index comes from getColorIndex on one table entry and selects a channel of the
        // source tile.
        int middleIdx = colorInfo.getColorIndex(strings[1]);
        ChannelInfo middleChannel = ti.getChannel(middleIdx);

        int lastIdx = colorInfo.getColorIndex(strings[3]);
        ChannelInfo lastChannel = ti.getChannel(lastIdx);

        int firstIdx = colorInfo.getColorIndex(strings[2]);
        ChannelInfo firstChannel = ti.getChannel(firstIdx);

        // The output order is entry 2's channel, then entry 1's, then entry 3's; the same
        // ChannelInfo objects from the source tile are passed on.
        ChannelInfo[] channels = new ChannelInfo[3];
        channels[0] = firstChannel;
        channels[1] = middleChannel;
        channels[2] = lastChannel;

        return new TileInfo(this, channels, tileWidth, tileHeight, tileX, tileY);
    }

    private static final String[] strings;

    // the strings are stored XOR-ed with a five-value key
    static {
        // All four entries are built the same way: take a literal's chars, XOR each char with the
        // key value chosen by its index modulo 5 (so indices 0 and 5 share a value), then intern
        // the result.
        String[] s = new String[4];
        char[] chars;

        chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            switch (i % 5) {
                case 0:
                chars[i] ^= 0x006c;
                break;
                case 1:
                chars[i] ^= 0x0053;
                break;
                case 2:
                chars[i] ^= 0x003b;
                break;
                case 3:
                chars[i] ^= 0x006f;
                break;
                default:
                chars[i] ^= 0x005f;
                break;
            }
        }
        // intern makes equal strings share a single instance.
        s[0] = new String(chars).intern();

        chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            switch (i % 5) {
                case 0:
                chars[i] ^= 0x006c;
                break;
                case 1:
                chars[i] ^= 0x0053;
                break;
                case 2:
                chars[i] ^= 0x003b;
                break;
                case 3:
                chars[i] ^= 0x006f;
                break;
                default:
                chars[i] ^= 0x005f;
                break;
            }
        }
        s[1] = new String(chars).intern();

        chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            switch (i % 5) {
                case 0:
                chars[i] ^= 0x006c;
                break;
                case 1:
                chars[i] ^= 0x0053;
                break;
                case 2:
                chars[i] ^= 0x003b;
                break;
                case 3:
                chars[i] ^= 0x006f;
                break;
                default:
                chars[i] ^= 0x005f;
                break;
            }
        }
        s[2] = new String(chars).intern();

        chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            switch (i % 5) {
                case 0:
                chars[i] ^= 0x006c;
                break;
                case 1:
                chars[i] ^= 0x0053;
                break;
                case 2:
                chars[i] ^= 0x003b;
                break;
                case 3:
                chars[i] ^= 0x006f;
                break;
                default:
                chars[i] ^= 0x005f;
                break;
            }
        }
        s[3] = new String(chars).intern();
        // The table is assigned only after all four entries are filled, so the final field never
        // holds a partial table.
        strings = s;
    }
}
