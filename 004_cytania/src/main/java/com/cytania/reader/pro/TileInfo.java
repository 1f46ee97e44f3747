/*
 * Describes one tile placed at x, y in image pixels, keeping its samples in one ChannelInfo per
 * channel. getPixel and setPixel take image coordinates, subtract the tile origin and go through
 * the channels in order.
 */
package com.cytania.reader.pro;

/**
 * Tile
 */
public class TileInfo {

    ChannelInfo[] channels;
    public final ColorInfo colorInfo;
    public final int x;
    public final int y;
    public final int width;
    public final int height;

    public boolean planar;
    public byte[][] data;
    public int byteOrder;

    public TileInfo(ColorInfo colorInfo, ChannelInfo[] infos, int x, int y, int width, int height) {
        this.channels = infos;
        this.colorInfo = colorInfo;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public int getChannelIndex(String channelName) {
        return colorInfo.getColorIndex(channelName);
    }

    public String getChannelName(int index) {
        return channels[index].name;
    }

    public int getChannelCount() {
        return channels.length;
    }

    public ChannelInfo getChannel(int i) {
        return channels[i];
    }

    /**
     * Allocates a new array unless the caller's has exactly one slot per channel.
     */
    public int[] getPixel(int px, int py, int[] sample) {
        if (sample == null || sample.length != channels.length)
            sample = new int[channels.length];
        for (int i = 0; i < sample.length; i++) {
            //make relative
            sample[i] = channels[i].getSample(px - x, py - y);
        }
        return sample;
    }

    public void setPixel(int px, int py, int[] sample) {
        // Writes one channel per sample entry, so a sample longer than the channel count throws,
        // while a shorter one leaves the remaining channels untouched.
        for (int i = 0; i < sample.length; i++) {
            channels[i].setSample(sample[i], px - x, py - y);
        }
    }
}
