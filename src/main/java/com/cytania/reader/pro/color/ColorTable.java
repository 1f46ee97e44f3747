/*
 * Models a colour lookup table whose entries can be stored in several layouts: interleaved bytes,
 * one byte array per channel, packed ints, interleaved or planar shorts, and a short array with
 * fixed channel offsets. Each subclass maps an entry index to red, green, blue and alpha samples,
 * mostly through channelOrder. The base class uses those accessors for a cached greyscale test and
 * to build index colour models. Subclass constructors must set tableLength, because the greyscale
 * test loops over it. The byte-based subclasses precompute every packed ARGB value at
 * construction, so their getRGB is a single array read.
 */
package com.cytania.reader.pro.color;

import com.cytania.java.cm.ColorModel;
import com.cytania.java.cm.IndexColorModel;

public abstract class ColorTable {
    /**
     * Passed unchanged as the bit depth in getColorModel; getIndexColorModel uses getBitsPerSample
     * instead.
     */
    public final int bits;
    /**
     * Number of entries as set by each subclass constructor; it stays 0 until that constructor
     * assigns it.
     */
    int tableLength;

    /**
     * Derived from the length of channelOrder, not from a count the caller gives, so
     * defaultChannelOrder for 1 or 2 samples still yields 3 here.
     */
    public final int samplesPerPixel;
    /**
     * Slot k holds the sample position, or plane number, read for red (0), green (1), blue (2) and
     * alpha (3).
     */
    int[] channelOrder;

    public ColorTable(int bits, int[] channelOrder) {
        this.bits = bits;
        this.samplesPerPixel = channelOrder.length;
        this.channelOrder = channelOrder;
    }

    /**
     * Boxed so that null can mean "not computed yet"; the first isGreyscaleTable call fills it and
     * later calls reuse it.
     */
    Boolean greyscaleCache;

    public boolean isGreyscaleTable() {
        if (greyscaleCache == null) {
            greyscaleCache = computeGreyscale();
        }
        return greyscaleCache;
    }

    /**
     * Returns FALSE at the first entry whose channels differ and TRUE otherwise, so a table with
     * tableLength 0 counts as greyscale.
     */
    private Boolean computeGreyscale() {
        for (int i = 0; i < tableLength; i++) {
            int b = getBlue(i);
            int g = getGreen(i);
            int r = getRed(i);
            if (r != g || b != g || b != r) {
                return Boolean.FALSE;
            }
        }
        return Boolean.TRUE;
    }

    public abstract int getRed(int index);

    public abstract int getGreen(int index);

    public abstract int getBlue(int index);

    public abstract int getAlpha(int index);

    public abstract int getBitsPerSample();

    public int getSamplesPerPixel() {
        return samplesPerPixel;
    }

    public abstract int getRGB(int index);

    public abstract int getDataSize();

    public ColorModel createColorModel() {
        ColorModel defaultColorModel = ColorModel.getRGBdefault();
        return new ColorTableColorModel(this, defaultColorModel);
    }

    public IndexColorModel getColorModel() {
        int colorSize = getBitsPerSample();
        // Entry count is the raw data size over samples per entry, e.g. 768 interleaved bytes with
        // 3 samples gives 256 entries.
        int size = getDataSize() / samplesPerPixel;
        byte[] r = new byte[size];
        byte[] g = new byte[size];
        byte[] b = new byte[size];
        // Samples of 8 bits or fewer already fit in a byte and are copied as they are.
        if (colorSize <= 8) {
            for (int i = 0; i < size; i++) {
                r[i] = (byte) getRed(i);
                g[i] = (byte) getGreen(i);
                b[i] = (byte) getBlue(i);
            }
        } else if (colorSize == 16) {
            for (int i = 0; i < size; i++) {
                // A 16-bit sample keeps only its high byte, e.g. 0xABCD becomes 0xAB.
                r[i] = (byte) ((getRed(i) >> 8) & 0xff);
                g[i] = (byte) ((getGreen(i) >> 8) & 0xff);
                b[i] = (byte) ((getBlue(i) >> 8) & 0xff);
            }
        }

        return new IndexColorModel(bits, r, g, b);
    }

    public java.awt.image.IndexColorModel getIndexColorModel() {
        int colorSize = getBitsPerSample();
        int size = getDataSize() / samplesPerPixel;
        byte[] r = new byte[size];
        byte[] g = new byte[size];
        byte[] b = new byte[size];
        if (colorSize <= 8) {
            for (int i = 0; i < size; i++) {
                r[i] = (byte) getRed(i);
                g[i] = (byte) getGreen(i);
                b[i] = (byte) getBlue(i);
            }
        } else if (colorSize == 16) {
            for (int i = 0; i < size; i++) {
                r[i] = (byte) ((getRed(i) >> 8) & 0xff);
                g[i] = (byte) ((getGreen(i) >> 8) & 0xff);
                b[i] = (byte) ((getBlue(i) >> 8) & 0xff);
            }
        }
        // Here the sample width from getBitsPerSample, not the bits field, is the pixel bit depth,
        // and size is the map size.
        return new java.awt.image.IndexColorModel(colorSize, size, r, g, b);
    }

    public int getTableLength() {
        return tableLength;
    }

    /**
     * Builds the default red, green, blue (and alpha) order; counts 1 to 3 all give three slots,
     * so samplesPerPixel becomes 3 for them.
     */
    static int[] defaultChannelOrder(int samplesPerPixel) {
        switch (samplesPerPixel) {
            case 1:
            case 2:
            case 3:
                return new int[]{0, 1, 2};
            case 4:
                return new int[]{0, 1, 2, 3};
            default:
                // Any count other than 1 to 4 is rejected, with the count as the message.
                throw new IllegalArgumentException("" + samplesPerPixel);
        }
    }

    /**
     * Interleaved 8-bit table: entry i occupies samplesPerPixel consecutive bytes starting at i *
     * samplesPerPixel.
     */
    public static class ColorTableByte extends ColorTable {
        byte[] data;
        int[] argbCache;

        public ColorTableByte(int bits, byte[] data, int samplesPerPixel) {
            this(bits, data, defaultChannelOrder(samplesPerPixel));
        }

        public ColorTableByte(int bits, byte[] data, int[] channelOrder) {
            super(bits, channelOrder);
            this.data = data;
            // Integer division drops any trailing partial entry, e.g. 770 bytes with 3 samples
            // gives 256 entries.
            tableLength = data.length / samplesPerPixel;
            argbCache = new int[tableLength];
            for (int i = 0; i < argbCache.length; i++) {
                argbCache[i] = computeArgb(i);
            }
        }

        public int getRed(int i) {
            // Masking with 0xff turns the signed byte into a value from 0 to 255.
            return data[i * samplesPerPixel + channelOrder[0]] & 0xff;
        }

        public int getGreen(int i) {
            return data[i * samplesPerPixel + channelOrder[1]] & 0xff;
        }

        public int getBlue(int i) {
            return (data[i * samplesPerPixel + channelOrder[2]]) & 0xff;
        }

        public int getAlpha(int i) {
            if (channelOrder.length < 4) {
                return 0xff;
            } else {
                return (data[i * samplesPerPixel + channelOrder[3]]) & 0xff;
            }
        }

        public int getBitsPerSample() {
            return 8;
        }

        public int getRGB(int i) {
            return argbCache[i];
        }

        public int getDataSize() {
            return data.length;
        }

        /**
         * Alpha is always forced to 0xff; e.g. red 0x12, green 0x34, blue 0x56 gives 0xFF123456.
         */
        private int computeArgb(int i) {
            return (0xff << 24) | (getRed(i) << 16) | (getGreen(i) << 8) | (getBlue(i));
        }
    }

    /**
     * One byte array per channel; channelOrder picks which array serves red, green, blue or alpha.
     */
    public static class ColorTableByte3 extends ColorTable {
        byte[][] planes;
        int[] argbCache;

        public ColorTableByte3(int bits, byte[][] planes, int samplesPerPixel) {
            this(bits, planes, defaultChannelOrder(samplesPerPixel));
        }

        public ColorTableByte3(int bits, byte[][] planes, int[] channelOrder) {
            super(bits, channelOrder);
            this.planes = planes;
            // The entry count comes from the first plane, so every plane that channelOrder names
            // must be at least that long.
            tableLength = planes[0].length;
            argbCache = new int[tableLength];
            for (int i = 0; i < argbCache.length; i++) {
                argbCache[i] = computeArgb(i);
            }
        }

        public int getRed(int i) {
            return planes[channelOrder[0]][i] & 0xff;
        }

        public int getGreen(int i) {
            return planes[channelOrder[1]][i] & 0xff;
        }

        public int getBlue(int i) {
            return planes[channelOrder[2]][i] & 0xff;
        }

        public int getAlpha(int i) {
            if (channelOrder.length < 4) {
                return 0xff;
            } else {
                return planes[channelOrder[3]][i] & 0xff;
            }
        }

        public int getBitsPerSample() {
            return 8;
        }

        public int getRGB(int i) {
            return argbCache[i];
        }

        public int getDataSize() {
            // Counts every plane in full, so getDataSize / samplesPerPixel equals tableLength only
            // when the plane count equals samplesPerPixel.
            return planes.length * tableLength;
        }

        private int computeArgb(int i) {
            return (0xff << 24) | (getRed(i) << 16) | (getGreen(i) << 8) | (getBlue(i));
        }
    }

    /**
     * Entries arrive packed one per int and are also unpacked into bytes so the channel getters
     * work like the interleaved byte table.
     */
    public static class ColorTableInt extends ColorTable {
        byte[] bytes;
        int[] entries;

        public ColorTableInt(int bits, int[] entries, int samplesPerPixel) {
            this(bits, entries, defaultChannelOrder(samplesPerPixel));
        }

        public ColorTableInt(int bits, int[] entries, int[] channelOrder) {
            super(bits, channelOrder);
            this.entries = entries;
            tableLength = entries.length;
            bytes = new byte[entries.length * samplesPerPixel];
            for (int k = 0; k < entries.length; k++) {
                int eint = entries[k];
                for (int i = 0; i < samplesPerPixel; i++) {
                    // Byte i of the entry is bits 8i to 8i+7, lowest first; e.g. 0xFF336699 with 3
                    // samples stores 0x99, 0x66, 0x33, so with the default order red reads 0x99.
                    int entry = (eint >> (8 * i)) & 0xff;
                    bytes[k * samplesPerPixel + i] = (byte) entry;
                }
            }
        }

        public int getRed(int i) {
            return bytes[i * samplesPerPixel + channelOrder[0]] & 0xff;
        }

        public int getGreen(int i) {
            return (bytes[i * samplesPerPixel + channelOrder[1]]) & 0xff;
        }

        public int getBlue(int i) {
            return (bytes[i * samplesPerPixel + channelOrder[2]]) & 0xff;
        }

        public int getAlpha(int i) {
            if (channelOrder.length < 4) {
                return 0xff;
            } else {
                return (bytes[i * samplesPerPixel + channelOrder[3]]) & 0xff;
            }
        }

        public int getBitsPerSample() {
            return 8;
        }

        public int getRGB(int i) {
            // Returns the packed int exactly as supplied, not rebuilt from the unpacked bytes.
            return entries[i];
        }

        public int getDataSize() {
            return bytes.length;
        }
    }

    /**
     * Interleaved 16-bit table; getters return full 0 to 65535 values, and tableLength is the raw
     * array length.
     */
    public static class ColorTableShort extends ColorTable {
        short[] samples;


        public ColorTableShort(int bits, short[] samples, int samplesPerPixel) {
            this(bits, samples, defaultChannelOrder(samplesPerPixel));
        }

        public ColorTableShort(int bits, short[] samples, int[] channelOrder) {
            super(bits, channelOrder);
            this.samples = samples;
            tableLength = samples.length;
        }

        /**
         * Copies only references, so the new table shares the samples array and channelOrder with
         * ct.
         */
        public ColorTableShort(ColorTableShort ct) {
            this(ct.bits, ct.samples, ct.channelOrder);
        }

        public int getRed(int i) {
            return samples[i * samplesPerPixel + channelOrder[0]] & 0xffff;
        }

        public int getGreen(int i) {
            return samples[i * samplesPerPixel + channelOrder[1]] & 0xffff;
        }

        public int getBlue(int i) {
            return samples[i * samplesPerPixel + channelOrder[2]] & 0xffff;
        }

        public int getAlpha(int i) {
            if (channelOrder.length < 4) {
                return 0xff;
            } else {
                return samples[i * samplesPerPixel + channelOrder[3]] & 0xffff;
            }
        }

        public int getBitsPerSample() {
            return 16;
        }

        public int getRGB(int i) {
            // Keeps the high byte of each 16-bit sample, e.g. red 0xABCD, green 0x1234, blue
            // 0x00FF give 0xFFAB1200.
            int r = (getRed(i) >> 8) & 0xff;
            int g = (getGreen(i) >> 8) & 0xff;
            int b = (getBlue(i) >> 8) & 0xff;
            return (0xff << 24) | (r << 16) | (g << 8) | b;
        }

        public int getDataSize() {
            return samples.length;
        }
    }

    /**
     * Reads red, green and blue at fixed offsets 0, 255 and 510 into one short array instead of
     * using channelOrder.
     */
    public static class ColorTableTIFF extends ColorTable {
        short[] samples;
        int byteOrder;
        /**
         * Static, so every instance shares the same offsets.
         */
        static int[] channelOffsets = new int[]{0, 255, 2 * 255};

        public ColorTableTIFF(int bits, short[] samples, int byteOrder) {
            // The offsets array also serves as channelOrder, which makes samplesPerPixel 3.
            this(bits, samples, channelOffsets, byteOrder);
        }

        public ColorTableTIFF(int bits, short[] samples, int[] channelOrder, int byteOrder) {
            super(bits, channelOrder);
            this.samples = samples;
            tableLength = samples.length;
            this.byteOrder = byteOrder;
        }

        public int getRed(int i) {
            return samples[i + channelOffsets[0]] & 0xffff;
        }

        public int getGreen(int i) {
            return samples[i + channelOffsets[1]] & 0xffff;
        }

        public int getBlue(int i) {
            return samples[i + channelOffsets[2]] & 0xffff;
        }

        public int getAlpha(int i) {
            return 0xff;
        }

        public int getBitsPerSample() {
            return 16;
        }

        public int getRGB(int i) {
            // 19789 is 0x4D4D, the "MM" byte order marker
            if (byteOrder == 19789) {
                int r = (getRed(i) >> 8) & 0xff;
                int g = (getGreen(i) >> 8) & 0xff;
                int b = (getBlue(i) >> 8) & 0xff;
                return (0xff << 24) | (r << 16) | (g << 8) | b;
            } else {
                int r = getRed(i) & 0xff;
                int g = getGreen(i) & 0xff;
                int b = getBlue(i) & 0xff;
                return (0xff << 24) | (r << 16) | (g << 8) | b;
            }
        }

        public int getDataSize() {
            return samples.length;
        }
    }

    /**
     * Planar 8-bit table: all values of one channel are stored together, one plane after another
     * in a single array.
     */
    public static class PlanarColorTableByte extends ColorTable {
        byte[] data;
        int planeSize;
        int[] argbCache;

        public PlanarColorTableByte(int bits, byte[] data, int samplesPerPixel) {
            this(bits, data, defaultChannelOrder(samplesPerPixel));
        }

        public PlanarColorTableByte(int bits, byte[] data, int[] channelOrder) {
            super(bits, channelOrder);
            this.data = data;
            tableLength = data.length;
            // Entries per plane; e.g. 768 bytes with 3 samples gives planeSize 256, so green of
            // entry 5 is at 5 + 1 * 256 = 261.
            planeSize = tableLength / samplesPerPixel;
            // The cache holds one value per entry, so it is sized by planeSize rather than by
            // tableLength.
            argbCache = new int[planeSize];
            for (int i = 0; i < argbCache.length; i++) {
                argbCache[i] = computeArgb(i);
            }
        }

        public int getRed(int i) {
            return data[i + channelOrder[0] * planeSize] & 0xff;
        }

        public int getGreen(int i) {
            return data[i + channelOrder[1] * planeSize] & 0xff;
        }

        public int getBlue(int i) {
            return (data[i + channelOrder[2] * planeSize]) & 0xff;
        }

        public int getAlpha(int i) {
            if (channelOrder.length < 4) {
                return 0xff;
            } else {
                return (data[i + channelOrder[3] * planeSize]) & 0xff;
            }
        }

        public int getBitsPerSample() {
            return 8;
        }

        public int getRGB(int i) {
            return argbCache[i];
        }

        public int getDataSize() {
            return data.length;
        }

        private int computeArgb(int i) {
            return (0xff << 24) | (getRed(i) << 16) | (getGreen(i) << 8) | (getBlue(i));
        }

    }

    /**
     * Planar 16-bit table laid out like the planar byte table, with channel planes of planeSize
     * shorts each.
     */
    public static class PlanarColorTableShort extends ColorTable {
        short[] samples;
        int planeSize;
        int planeBytes;


        public PlanarColorTableShort(int bits, short[] samples, int samplesPerPixel) {
            this(bits, samples, defaultChannelOrder(samplesPerPixel));
        }

        public PlanarColorTableShort(int bits, short[] samples, int[] channelOrder) {
            super(bits, channelOrder);
            this.samples = samples;
            tableLength = samples.length;

            planeSize = tableLength / samplesPerPixel;
            // Size of one plane in bytes, two per short.
            planeBytes = tableLength / samplesPerPixel * 2;
        }

        public int getRed(int i) {
            i = i + channelOrder[0] * (planeSize);
            return samples[i] & 0xffff;
        }

        public int getGreen(int i) {
            return samples[i + channelOrder[1] * planeSize] & 0xffff;
        }

        public int getBlue(int i) {
            return samples[i + channelOrder[2] * planeSize] & 0xffff;
        }

        public int getAlpha(int i) {
            if (channelOrder.length < 4) {
                // Without an alpha plane the full 16-bit maximum is returned.
                return 0xffff;
            } else {
                return samples[i + channelOrder[3] * planeSize] & 0xffff;
            }
        }

        public int getBitsPerSample() {
            return 16;
        }

        public int getRGB(int i) {
            // The getters mask to 16 bits, so shifting right by 8 always leaves 0 to 255, e.g.
            // 0xFF80 gives 0xFF.
            int r = getRed(i) >> 8;
            int g = getGreen(i) >> 8;
            int b = getBlue(i) >> 8;
            return (0xff << 24) | (r << 16) | (g << 8) | b;
        }

        public int getDataSize() {
            return samples.length;
        }
    }
}
