/*
 * Holds one rectangular tile of an image as an array of per-channel sample stores, and derives new
 * tiles from it. Grid indices tx, ty and the absolute pixel origin x, y are either passed in or
 * looked up from the owning TileSource's ImageBounds. Factory methods and constructors build
 * resized, rotated, cropped, moved, merged or repacked tiles, and each call decides whether the
 * channel objects are shared or copied. Several derivations set expense to the parent's value plus
 * one. Pixels can be read and written in tile-local or absolute coordinates, and the channels can
 * be exposed as an AWT Raster, packed into int or short words, or streamed in and out.
 */
package com.cytania.reader.pro.image;

import com.cytania.java.geom.IRectangle;
import com.cytania.java.geom.Insets;
import com.cytania.reader.ColorInfo;
import com.cytania.reader.pro.decoder.ImageBounds;

import java.awt.Point;
import java.awt.image.BandedSampleModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferDouble;
import java.awt.image.DataBufferFloat;
import java.awt.image.DataBufferInt;
import java.awt.image.DataBufferUShort;
import java.awt.image.MultiPixelPackedSampleModel;
import java.awt.image.PixelInterleavedSampleModel;
import java.awt.image.Raster;
import java.awt.image.SampleModel;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * One image (sub-)block of raw image data.
 * Initialize with 'borders'(insets) to process  one tile with neighbours be used
 *
 */
public class TileInfo implements Cloneable {
    public String ds;
    /**
     * Owning source. It is null for tiles built by the ColorInfo constructor or by
     * createCustomTile unless a factory assigns it afterwards.
     */
    TileSource source;
    /**
     * One entry per band. The buffer builders cast every channel to the class that matches
     * channels[0]'s data type, so all channels must share that type.
     */
    protected ChannelInfo[] channels;
    public final ColorInfo colorInfo;
    public final int width;
    public final int height;
    /**
     * Sum of every channel's bitsPerSample, so three 8-bit channels give 24. getShortData checks
     * it against 16 and getIntData against 32.
     */
    public final int pixelSize;
    /**
     * tx, ty index the tile in the tile grid; x, y are the absolute image coordinates of its
     * top-left pixel, used by the *Abs methods and paint.
     */
    public final int tx;
    public final int ty;
    public final int x;
    public final int y;
    /**
     * Derivation cost counter. Constructors leave it at 0 unless a factory sets it, and addExpense
     * adds to it.
     */
    protected double expense;
    /**
     * Sum of the channels' getSize() values, fixed at construction.
     */
    public final long size;
    /**
     * Built on the first getRaster call and reused by every later call.
     */
    protected Raster raster;

    @Override
    public String toString() {
        // Joins text fragments from strings with the identity hash, width, height, grid indices
        // and origin.
        return strings[9] + hashCode() + strings[5] + width + strings[4] + height + strings[8] + tx + strings[6] + ty + strings[7] + x + strings[10] + y;
    }

    public Raster getRaster() {
        // Lazy creation: the first caller pays for building the sample model and buffer.
        if (raster == null) {
            raster = createRaster();
        }
        return raster;
    }

    protected Raster createRaster() {
        // One buffer bank per channel lines up with one band of the sample model; origin 0,0 makes
        // raster coordinates equal tile-local ones.
        return Raster.createRaster(createSampleModel(), createDataBuffer(), new Point(0, 0));
    }

    private SampleModel createSampleModel() {
        // With several channels the model is banded, one band per bank. A single byte channel
        // below 8 bits that reports itself packed gets a multi-pixel packed model; at 1 bit and
        // width 100, each row takes 13 bytes. Any other single channel is read as one sample per
        // element with a scanline stride equal to width.
        int dataType = channels[0].getDataType();
        if (channels.length > 1) {
            return new BandedSampleModel(dataType, width, height, channels.length);
        }
        if (dataType == DataBuffer.TYPE_BYTE) {
            if (channels[0].bitsPerSample < 8 && channels[0].isPacked()) {
                return new MultiPixelPackedSampleModel(dataType, width, height, channels[0].bitsPerSample);
            }
            return new PixelInterleavedSampleModel(dataType, width, height, 1, width, new int[1]);
        } else {
            return new PixelInterleavedSampleModel(dataType, width, height, 1, width, new int[1]);
        }
    }

    private DataBuffer createDataBuffer() {
        // Dispatches on channel 0's type; any other AWT type, such as TYPE_SHORT, raises a
        // RuntimeException.
        int dataType = channels[0].getDataType();
        switch (dataType) {
            case DataBuffer.TYPE_BYTE:
                return createByteBuffer();
            case DataBuffer.TYPE_USHORT:
                return createShortBuffer();
            case DataBuffer.TYPE_INT:
                return createIntBuffer();
            case DataBuffer.TYPE_FLOAT:
                return createFloatBuffer();
            case DataBuffer.TYPE_DOUBLE:
                return createDoubleBuffer();
            default:
                throw new RuntimeException(strings[2] + dataType);
        }
    }

    private DataBuffer createDoubleBuffer() {
        double[][] channel = new double[channels.length][];
        for (int i = 0; i < channels.length; i++) {
            channel[i] = ((ChannelInfo.Double) channels[i]).channel;
        }
        // Bank size comes from the first channel's array length. The AWT buffer wraps these arrays
        // rather than copying them, so the raster sees later writes into the same arrays.
        return new DataBufferDouble(channel, channel[0].length);
    }

    private DataBuffer createFloatBuffer() {
        float[][] channel = new float[channels.length][];
        for (int i = 0; i < channels.length; i++) {
            channel[i] = ((ChannelInfo.Float) channels[i]).channel;
        }
        return new DataBufferFloat(channel, channel[0].length);
    }

    private DataBuffer createIntBuffer() {
        int[][] channel = new int[channels.length][];
        for (int i = 0; i < channels.length; i++) {
            channel[i] = ((ChannelInfo.Int) channels[i]).channel;
        }
        return new DataBufferInt(channel, channel[0].length);
    }

    private DataBuffer createShortBuffer() {
        short[][] channel = new short[channels.length][];
        for (int i = 0; i < channels.length; i++) {
            channel[i] = ((ChannelInfo.Short) channels[i]).channel;
        }
        // DataBufferUShort reads the shorts as unsigned, so a stored -1 appears as 65535 in the
        // raster.
        return new DataBufferUShort(channel, channel[0].length);
    }

    private DataBuffer createByteBuffer() {
        byte[][] channel = new byte[channels.length][];
        // Only channel 0 decides between PackedByte and Byte, and every channel is then cast to
        // that same subclass.
        if (channels[0] instanceof ChannelInfo.PackedByte) {
            for (int i = 0; i < channels.length; i++) {
                channel[i] = ((ChannelInfo.PackedByte) channels[i]).channel;
            }
        } else {
            for (int i = 0; i < channels.length; i++) {
                channel[i] = ((ChannelInfo.Byte) channels[i]).channel;
            }
        }
        return new DataBufferByte(channel, channel[0].length);
    }

    /**
     * type 1 and 3 call copy() on each channel, type 2 reuses the channel objects, and any other
     * value throws. Dimensions and colour info come from tile, while the origin is looked up
     * through source for the new tx, ty, so source must not be null.
     */
    private TileInfo(TileSource source, TileInfo tile, int tx, int ty, int type) {
        channels = new ChannelInfo[tile.channels.length];
        switch (type) {
            case 1:
            case 3:
                // channels are copied
                for (int i = 0; i < channels.length; i++) {
                    channels[i] = tile.channels[i].copy();
                }
                break;
            case 2:
                // channels are shared with the given tile
                for (int i = 0; i < channels.length; i++) {
                    channels[i] = tile.channels[i];
                }
                break;
            default:
                throw new IllegalArgumentException(strings[1] + type);
        }
        colorInfo = tile.colorInfo;
        width = tile.width;
        height = tile.height;
        // Marks one more derivation step than the tile it came from.
        expense = tile.expense + 1;
        this.source = source;
        this.tx = tx;
        this.ty = ty;
        this.x = source.getImageBounds().getTileStartX(tx);
        this.y = source.getImageBounds().getTileStartY(ty);
        // Both values are computed from channels, so channels must already be assigned here.
        size = computeSize();
        pixelSize = computePixelSize();
    }

    private int computePixelSize() {
        int size = 0;
        // Sums the bit depths; for bit depths {8, 8, 8, 8} the result is 32.
        for (int i : getBitsPerSample()) {
            size += i;
        }
        return size;
    }

    private long computeSize() {
        long size = 0;
        for (ChannelInfo channel : channels) {
            size += channel.getSize();
        }
        return size;
    }

    public int getDataType() {
        ChannelInfo channel = getChannel(0);
        return channel.getDataType();
    }

    public TileInfo createRotatedTile(TileSource source, int tx, int ty) {
        // Builds new channels with the same name and bit depth but with width and height swapped.
        // This method passes no sample values to them.
        ChannelInfo[] newChannels = new ChannelInfo[(channels).length];
        for (int i = 0; i < newChannels.length; i++) {
            ChannelInfo c = (channels)[i];
            newChannels[i] = ChannelInfo.create(c.name, c.bitsPerSample, c.height, c.width);
        }
        // Passing height as width and width as height gives the tile swapped dimensions; its
        // origin is looked up from source for tx, ty.
        TileInfo tile = new TileInfo(source, newChannels, height, width, tx, ty);
        tile.expense = expense + 1;
        return tile;
    }

    /**
     * Keeps the existing channel objects without copying them and appends one made by
     * ChannelInfo.create at this tile's size. The result's expense starts at 0 because this
     * constructor does not set it.
     */
    public TileInfo addChannel(TileSource source, String name, int bitsPerSample) {
        ChannelInfo[] newChannels = new ChannelInfo[(channels).length + 1];
        for (int i = 0; i < newChannels.length - 1; i++) {
            newChannels[i] = channels[i];
        }
        newChannels[newChannels.length - 1] = ChannelInfo.create(name, bitsPerSample, width, height);
        return new TileInfo(source, newChannels, width, height, tx, ty);
    }

    public static TileInfo createResizedTile(TileSource source, int newWidth, int newHeight, int tx, int ty) {
        // Fetches tile tx, ty from source and delegates; the result keeps the fetched tile's own
        // source.
        TileInfo tile = source.getTile(tx, ty);
        return createResizedTile(tile, newWidth, newHeight);
    }

    public static TileInfo createResizedTile(TileInfo tile, int newWidth, int newHeight) {
        // Only channel names and bit depths carry over. The channels are created at the new size,
        // and no samples are passed to them here.
        ChannelInfo[] channels = resizeChannels(tile.channels, newHeight, newWidth);
        TileInfo ti = new TileInfo(tile.source, channels, newWidth, newHeight, tile.tx, tile.ty);
        ti.expense = tile.expense + 1;
        return ti;
    }

    public static TileInfo createResizedTile(TileSource source, TileInfo tile, int newWidth, int newHeight) {
        // Same as the two-argument form, but the result belongs to the given source, which also
        // supplies its colour info and origin.
        ChannelInfo[] channels = resizeChannels(tile.channels, newHeight, newWidth);
        TileInfo ti = new TileInfo(source, channels, newWidth, newHeight, tile.tx, tile.ty);
        ti.expense = tile.expense + 1;
        return ti;
    }

    public static TileInfo createResizedTile(TileSource source, TileInfo tile, int newWidth, int newHeight, int tx, int ty) {
        // Also overrides the grid indices, so the origin is looked up from source for the given
        // tx, ty rather than the tile's own.
        ChannelInfo[] channels = resizeChannels(tile.channels, newHeight, newWidth);
        TileInfo ti = new TileInfo(source, channels, newWidth, newHeight, tx, ty);
        ti.expense = tile.expense + 1;
        return ti;
    }

    /**
     * Takes height before width but calls create with width first, the order create receives
     * elsewhere in this class.
     */
    private static ChannelInfo[] resizeChannels(ChannelInfo[] channels, int newHeight, int newWidth) {
        ChannelInfo[] resized = new ChannelInfo[channels.length];
        for (int i = 0; i < resized.length; i++) {
            ChannelInfo c = channels[i];
            resized[i] = ChannelInfo.create(c.name, c.bitsPerSample, newWidth, newHeight);
        }
        return resized;
    }

    /**
     * Uses the given origin as is, keeps the channels array by reference and leaves source null
     * and expense 0.
     */
    public TileInfo(ColorInfo colorInfo, ChannelInfo[] channels, int width, int height, int tx, int ty, int x, int y) {
        this.channels = channels;
        this.colorInfo = colorInfo;
        this.width = width;
        this.height = height;
        this.tx = tx;
        this.ty = ty;
        this.x = x;
        this.y = y;
        size = computeSize();
        pixelSize = computePixelSize();
    }

    /**
     * Colour info and absolute origin come from source, so tx, ty must be valid for source's
     * ImageBounds.
     */
    public TileInfo(TileSource source, ChannelInfo[] channels, int width, int height, int tx, int ty) {
        this.channels = channels;
        this.colorInfo = source.getColorInfo();
        this.width = width;
        this.height = height;
        this.source = source;
        this.tx = tx;
        this.ty = ty;
        ImageBounds ib = source.getImageBounds();
        this.x = ib.getTileStartX(tx);
        this.y = ib.getTileStartY(ty);
        size = computeSize();
        pixelSize = computePixelSize();
    }

    public static TileInfo createCustomTile(TileInfo tile, int width, int height, int tx, int ty, int x, int y) {
        // The channels are rebuilt at width and height from tile's names and bit depths. The new
        // tile has no source and expense 0.
        return new TileInfo(tile, width, height, tx, ty, x, y);
    }

    TileInfo(TileInfo tile, int width, int height, int tx, int ty, int x, int y) {
        this.colorInfo = tile.colorInfo;
        this.channels = resizeChannels(tile.channels, height, width);
        this.width = width;
        this.height = height;
        this.tx = tx;
        this.ty = ty;
        this.x = x;
        this.y = y;
        size = computeSize();
        pixelSize = computePixelSize();
    }

    /**
     * Calls copyChannels, but carries size and pixelSize over instead of recomputing them; expense
     * restarts at 0.
     */
    TileInfo(TileInfo tile, TiledImage source) {
        this.source = source;
        this.colorInfo = tile.colorInfo;
        this.channels = tile.copyChannels();
        this.width = tile.width;
        this.height = tile.height;
        this.tx = tile.tx;
        this.ty = tile.ty;
        this.x = tile.x;
        this.y = tile.y;
        this.size = tile.size;
        this.pixelSize = tile.pixelSize;
    }

    public TileInfo setInsets(Insets insets) {
        // Uses this tile's own source, which must be set for the bounds lookup.
        return setInsets(source, insets);
    }

    /**
     * Each channel is cropped by insets, but the result's width, height and origin come from
     * source's tileToArea for this tile's tx, ty, not from the insets.
     */
    public TileInfo setInsets(TileSource source, Insets insets) {
        ChannelInfo[] newChannels = new ChannelInfo[channels.length];
        for (int i = 0; i < newChannels.length; i++) {
            newChannels[i] = channels[i].crop(insets);
        }
        IRectangle area = source.getImageBounds().tileToArea(tx, ty);
        TileInfo result = new TileInfo(colorInfo, newChannels, area.width, area.height, tx, ty, area.x, area.y);
        result.source = source;
        return result;
    }

    public TileInfo move(int xDif, int yDif) {
        // Shares this tile's channels array, so writes through either tile reach both. Only the
        // origin shifts: x 256 with xDif -2 becomes 254, while tx and ty stay.
        return new TileInfo(colorInfo, channels, width, height, tx, ty, x + xDif, y + yDif);
    }

    public TileInfo copy(TiledImage source) {
        // Channels go through copyChannels, so sample writes to the copy stay apart from this tile
        // as far as copy() separates them.
        return new TileInfo(this, source);
    }

    public TileInfo moveTo(int x, int y) {
        // Like move, but sets the origin absolutely and still shares the channels array.
        return new TileInfo(colorInfo, channels, width, height, tx, ty, x, y);
    }

    /**
     * For each channel index, gathers that channel from every tile in the grid into a
     * CompositeChannelInfo. Width and height come from the first composite and the origin from
     * tiles[0][0]. Every tile needs at least as many channels as tiles[0][0].
     */
    public static TileInfo createUnion(TiledImage source, TileInfo[][] tiles, int tx, int ty) {
        ChannelInfo[] newChannels = new ChannelInfo[tiles[0][0].getChannelCount()];
        for (int i = 0; i < newChannels.length; i++) {
            ChannelInfo[][] channels = new ChannelInfo[tiles.length][tiles[0].length];
            for (int j = 0; j < channels.length; j++) {
                for (int k = 0; k < channels[j].length; k++) {
                    channels[j][k] = (tiles[j][k]).getChannel(i);
                }
            }
            newChannels[i] = new CompositeChannelInfo(channels);
        }
        TileInfo tile = new TileInfo(source.getColorInfo(), newChannels, newChannels[0].width, newChannels[0].height, tx, ty, tiles[0][0].x, tiles[0][0].y);
        tile.source = source;
        return tile;
    }

    /**
     * Copies a row from one index to another
     */
    public void copyRow(int from, int to) {
        // Applies the same row indices to every channel, so all bands stay aligned.
        for (ChannelInfo channel : channels) {
            channel.copyRow(from, to);
        }
    }

    /**
     * Copies a column from one index to another
     */
    public void copyColumn(int from, int to) {
        for (ChannelInfo channel : channels) {
            channel.copyColumn(from, to);
        }
    }

    public void addExpense(double expense) {
        // Accumulates; derived tiles read this value when they add their own step.
        this.expense += expense;
    }

    public double getExpense() {
        return expense;
    }

    public TileSource getOwner() {
        // May be null; see the source field.
        return source;
    }

    //-----------------------------Channels

    public int getChannelIndex(String colorName) {
        // Looked up in colorInfo rather than in the channel names, so the index only holds if
        // channel order follows colorInfo.
        return colorInfo.getColorIndex(colorName);
    }

    public String getChannelName(int channel) {
        return channels[channel].name;
    }

    public int getChannelCount() {
        return channels.length;
    }

    public ChannelInfo getChannel(int channel) {
        return channels[channel];
    }

    public ChannelInfo copyChannel(int channel) {
        return channels[channel].copy();
    }

    public ChannelInfo[] getChannels() {
        // New array holding the same channel objects; changing an entry of the array leaves the
        // tile alone, but writes into a channel do not.
        ChannelInfo[] result = new ChannelInfo[channels.length];
        for (int i = 0; i < result.length; i++) {
            result[i] = channels[i];
        }
        return result;
    }

    /**
     * Creates DataBuffer for data in this tile.
     * Not very efficient.
     */
    public DataBuffer getDataBuffer() {
        // Wraps the channel arrays like createDataBuffer, but with explicit zero bank offsets.
        // Here an unsupported type gives null, and byte channels are always cast to
        // ChannelInfo.Byte.
        ChannelInfo channel = channels[0];
        switch (channel.getDataType()) {
            case DataBuffer.TYPE_DOUBLE: {
                double[][] d = new double[channels.length][];
                for (int i = 0; i < channels.length; i++) {
                    d[i] = ((ChannelInfo.Double) channels[i]).channel;
                }
                return new DataBufferDouble(d, d[0].length, new int[channels.length]);
            }
            case DataBuffer.TYPE_FLOAT: {
                float[][] d = new float[channels.length][];
                for (int i = 0; i < channels.length; i++) {
                    d[i] = ((ChannelInfo.Float) channels[i]).channel;
                }
                return new DataBufferFloat(d, d[0].length, new int[channels.length]);
            }
            case DataBuffer.TYPE_INT: {
                int[][] d = new int[channels.length][];
                for (int i = 0; i < channels.length; i++) {
                    d[i] = ((ChannelInfo.Int) channels[i]).channel;
                }
                return new DataBufferInt(d, d[0].length, new int[channels.length]);
            }
            case DataBuffer.TYPE_USHORT: {
                short[][] d = new short[channels.length][];
                for (int i = 0; i < channels.length; i++) {
                    d[i] = ((ChannelInfo.Short) channels[i]).channel;
                }
                return new DataBufferUShort(d, d[0].length, new int[channels.length]);
            }
            case DataBuffer.TYPE_BYTE: {
                byte[][] d = new byte[channels.length][];
                for (int i = 0; i < channels.length; i++) {
                    d[i] = ((ChannelInfo.Byte) channels[i]).channel;
                }
                return new DataBufferByte(d, d[0].length, new int[channels.length]);
            }
            default:
                return null;
        }
    }

    public ChannelInfo[] copyChannels() {
        ChannelInfo[] result = new ChannelInfo[channels.length];
        for (int i = 0; i < result.length; i++) {
            result[i] = channels[i].copy();
        }
        return result;
    }

    public void getPixel(int x, int y, int[] pixel) {
        // Handles only the shorter of the array and the channel list: an int[3] on a four-channel
        // tile reads channels 0 to 2, and extra array slots are left untouched.
        int maxCount = Math.min(pixel.length, channels.length);
        for (int i = 0; i < maxCount; i++) {
            pixel[i] = channels[i].getSampleInt(x, y);
        }
    }

    public void getPixel(int x, int y, float[] pixel) {
        int maxCount = Math.min(pixel.length, channels.length);
        for (int i = 0; i < maxCount; i++) {
            pixel[i] = channels[i].getSampleFloat(x, y);
        }
    }

    public void getPixelAbs(int xAbs, int yAbs, int[] pixel) {
        int maxCount = Math.min(pixel.length, channels.length);
        for (int i = 0; i < maxCount; i++) {
            // Converts absolute coordinates to tile-local ones: with x 256, xAbs 300 reads local
            // column 44.
            pixel[i] = channels[i].getSampleInt(xAbs - x, yAbs - y);
        }
    }

    public void getPixelAbs(int xAbs, int yAbs, float[] pixel) {
        int maxCount = Math.min(pixel.length, channels.length);
        for (int i = 0; i < maxCount; i++) {
            pixel[i] = channels[i].getSampleFloat(xAbs - x, yAbs - y);
        }
    }

    public void setPixel(int x, int y, int[] pixel) {
        int maxCount = Math.min(pixel.length, channels.length);
        for (int i = 0; i < maxCount; i++) {
            // The int and float overloads forward to the matching setSample of each channel.
            channels[i].setSample(pixel[i], x, y);
        }
    }

    public void setPixel(int x, int y, float[] pixel) {
        int maxCount = Math.min(pixel.length, channels.length);
        for (int i = 0; i < maxCount; i++) {
            channels[i].setSample(pixel[i], x, y);
        }
    }

    public void setPixelAbs(int xAbs, int yAbs, int[] pixel) {
        int maxCount = Math.min(pixel.length, channels.length);
        for (int i = 0; i < maxCount; i++) {
            channels[i].setSample(pixel[i], xAbs - x, yAbs - y);
        }
    }

    public void setPixelAbs(int xAbs, int yAbs, float[] pixel) {
        int maxCount = Math.min(pixel.length, channels.length);
        for (int i = 0; i < maxCount; i++) {
            channels[i].setSample(pixel[i], xAbs - x, yAbs - y);
        }
    }

    public void paint(TileInfo other) {
        // Copies the overlap of other into this tile sample by sample as ints; a null tile or an
        // empty overlap leaves this tile unchanged.
        if (other == null)
            return;
        int[] pixel = new int[getChannelCount()];
        IRectangle otherArea = new IRectangle(other.x, other.y, other.width, other.height);
        IRectangle myArea = new IRectangle(x, y, width, height);
        // Both rectangles use absolute image coordinates, so the tiles can come from different
        // grid positions.
        IRectangle commonArea = otherArea.intersection(myArea);
        if (commonArea.width <= 0 || commonArea.height <= 0)
            return;
        for (int i = commonArea.y; i <= commonArea.y2; i++) {
            for (int j = commonArea.x; j <= commonArea.x2; j++) {
                // pixel is sized for this tile, so with fewer channels in other only its channels
                // are read and the remaining slots keep earlier values.
                other.getPixelAbs(j, i, pixel);
                setPixelAbs(j, i, pixel);
            }
        }
    }

    public static TileInfo createTileInfo(TileSource source, TileInfo tile, int tx, int ty, int type) {
        // Returns null rather than throwing when either argument is missing.
        if (source == null || tile == null)
            return null;
        return new TileInfo(source, tile, tx, ty, type);
    }

    /**
     * Converts PackedByte channels to Byte
     */
    public TileInfo unpack(int type) {
        // Unpacks only PackedByte channels below 8 bits. Other channels are copied when type is 1
        // and shared otherwise. The result's colour info and origin come from source, which must
        // be set.
        ChannelInfo[] cinfo = new ChannelInfo[channels.length];
        for (int i = 0; i < cinfo.length; i++) {
            if (channels[i] instanceof ChannelInfo.PackedByte && channels[i].bitsPerSample < 8) {
                cinfo[i] = ((ChannelInfo.PackedByte) channels[i]).unpack();
            } else {
                if (type == 1) {
                    cinfo[i] = channels[i].copy();
                } else {
                    cinfo[i] = channels[i];
                }
            }
        }
        return new TileInfo(source, cinfo, width, height, tx, ty);
    }

    /**
     * Packs bit-depth < 8 bit channels
     */
    public TileInfo pack(int type) {
        // Mirror of unpack: packs only Byte channels below 8 bits, and type 1 copies the rest
        // instead of sharing them.
        ChannelInfo[] cinfo = new ChannelInfo[channels.length];
        for (int i = 0; i < cinfo.length; i++) {
            if (channels[i] instanceof ChannelInfo.Byte && channels[i].bitsPerSample < 8) {
                cinfo[i] = ((ChannelInfo.Byte) channels[i]).pack();
            } else {
                if (type == 1) {
                    cinfo[i] = channels[i].copy();
                } else {
                    cinfo[i] = channels[i];
                }
            }
        }
        return new TileInfo(source, cinfo, width, height, tx, ty);
    }

    public boolean hasPackedChannels() {
        for (ChannelInfo channel : channels) {
            if (channel.isPacked())
                return true;
        }
        return false;
    }

    public int[] getPackedChannelsIndices() {
        // First pass counts the packed channels to size the array; the second fills in their
        // indices in ascending order.
        int nPacked = 0;
        for (ChannelInfo channel : channels) {
            if (channel.isPacked()) {
                nPacked++;
            }
        }
        int[] result = new int[nPacked];
        nPacked = 0;
        for (int i = 0; i < channels.length; i++) {
            ChannelInfo channel = channels[i];
            if (channel.isPacked()) {
                result[nPacked++] = i;
            }
        }
        return result;
    }

    public int[] getBitsPerSample() {
        int[] bpc = new int[channels.length];
        for (int i = 0; i < bpc.length; i++) {
            bpc[i] = channels[i].bitsPerSample;
        }
        return bpc;
    }

    public short[] getShortData() {
        // Fails before any work if the summed bit depth cannot fit in 16 bits.
        if (pixelSize > 16)
            throw new RuntimeException(strings[3] + pixelSize);
        short[] result = new short[width * height];
        int[] pixel = new int[getChannelCount()];
        int[] bps = getBitsPerSample();
        int idx = 0;
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                getPixel(j, i, pixel);
                // Shifts the word left by the previous channel's bit depth, then ORs in the next
                // sample. With two 8-bit channels 200 and 10: 200 << 8 = 51200, OR 10 = 51210.
                // Stored as a short, this reads back as -14326 with the same bits.
                int hash = pixel[0];
                for (int k = 1; k < pixel.length; k++) {
                    hash <<= bps[k - 1];
                    hash |= pixel[k];
                }
                result[idx++] = (short) hash;
            }
        }
        return result;
    }

    public int[] getIntData() {
        // Same packing as getShortData, but with a 32-bit limit and no narrowing cast. The result
        // is row-major, index row * width + column.
        if (pixelSize > 32)
            throw new RuntimeException(strings[0] + pixelSize);
        int[] result = new int[width * height];
        int[] pixel = new int[getChannelCount()];
        int[] bps = getBitsPerSample();
        int idx = 0;
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                getPixel(j, i, pixel);
                int hash = pixel[0];
                for (int k = 1; k < pixel.length; k++) {
                    hash <<= bps[k - 1];
                    hash |= pixel[k];
                }
                result[idx++] = hash;
            }
        }
        return result;
    }

    public int[][] getRow(int row) {
        // Result is indexed [channel][column], one width-long array per channel.
        int[][] pixel = new int[getChannelCount()][width];
        for (int i = 0; i < pixel.length; i++) {
            channels[i].getRow(row, pixel[i]);
        }
        return pixel;
    }

    public void setRow(int row, int[][] pixel) {
        // Writes as many channels as pixel has rows, starting at channel 0.
        for (int i = 0; i < pixel.length; i++) {
            channels[i].setRow(row, pixel[i]);
        }
    }

    public void setRow(int row, int dstOffset, int length, int[][] pixel, int srcOffset) {
        for (int i = 0; i < pixel.length; i++) {
            // Copies length samples from srcOffset in each source row to dstOffset in the tile
            // row, channel by channel.
            channels[i].setRow(row, dstOffset, length, pixel[i], srcOffset);
        }
    }

    /**
     * returns byte array of the data of the first channel of the tile
     */
    public byte[] getByteData() {
        return getChannelData(0);
    }

    /**
     * returns byte array of the data of one channel of the tile
     *
     * @param channelIndex index of channel
     */
    public byte[] getChannelData(int channelIndex) {
        return getChannelData(channelIndex, true);
    }

    /**
     * returns byte array of the data of one channel of the tile
     *
     * @param channelIndex index of channel
     * @param copy         If false try to extract original data
     */
    public byte[] getChannelData(int channelIndex, boolean copy) {
        // Byte and PackedByte channels give their backing array either through copy() or directly
        // when copy is false. The caller then writes straight into the tile.
        ChannelInfo channel = getChannel(channelIndex);
        if (channel instanceof ChannelInfo.PackedByte) {
            ChannelInfo.PackedByte packed = (ChannelInfo.PackedByte) channel;
            if (copy) {
                return ((ChannelInfo.PackedByte) packed.copy()).channel;
            } else {
                return packed.channel;
            }
        } else if (channel instanceof ChannelInfo.Byte) {
            ChannelInfo.Byte b = (ChannelInfo.Byte) channel;
            if (copy) {
                return ((ChannelInfo.Byte) b.copy()).channel;
            } else {
                return b.channel;
            }
        } else {
            // Any other type is read row by row through getRow into a byte buffer and laid out
            // row-major in a new array of width * height; copy is ignored here.
            byte[] result = new byte[width * height];
            byte[] b = new byte[width];
            for (int i = 0; i < height; i++) {
                channel.getRow(i, b);
                System.arraycopy(b, 0, result, i * width, width);
            }
            return result;
        }
    }

    public void saveTile(OutputStream os) throws IOException {
        // Writes the channels one after another in index order with no header, so a reader needs
        // the same channel layout.
        for (ChannelInfo channel : channels) {
            channel.writeTo(os);
        }
    }

    public void saveTile(DataOutput dos) throws IOException {
        for (ChannelInfo channel : channels) {
            channel.writeTo(dos);
        }
    }

    public void loadTile(InputStream is) throws IOException {
        // Reads into the existing channels in the order saveTile wrote them, so the tile must
        // already have matching channel types and sizes.
        for (ChannelInfo channel : channels) {
            channel.readFrom(is);
        }
    }

    public void loadTile(DataInput dis) throws IOException {
        for (ChannelInfo channel : channels) {
            channel.readFrom(dis);
        }
    }

    /**
     * Text fragments for toString and exception messages, filled once when the class loads.
     */
    private static final String[] strings;
    static {
        String[] decoded = new String[11];
        decoded[0] = decode("");
        decoded[1] = decode("");
        decoded[2] = decode("");
        decoded[3] = decode("");
        decoded[4] = decode("");
        decoded[5] = decode("");
        decoded[6] = decode("");
        decoded[7] = decode("");
        decoded[8] = decode("");
        decoded[9] = decode("");
        decoded[10] = decode("");
        strings = decoded;
    }

    /**
     * XOR-decodes an obfuscated string literal.
     */
    private static String decode(String encoded) {
        // XORs each character with one of five keys chosen by its index modulo 5, so the key cycle
        // repeats every five characters. The result is interned.
        char[] chars = encoded.toCharArray();
        int i = 0;
        while (i < chars.length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 39;
                    break;
                case 1:
                    key = 16;
                    break;
                case 2:
                    key = 79;
                    break;
                case 3:
                    key = 80;
                    break;
                default:
                    key = 48;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        return new String(chars).intern();
    }
}
