/*
 * Holds one image channel as a flat, row-major array of samples at a given bit depth, and gives
 * bounds-checked access by (x, y) in several Java number types. The static create factories pick a
 * subclass from the depth or from the array type. Each subclass owns its array, sets scanline and
 * then calls createOffsetts, so that rowOffsets (and, for packed data, columnOffsets and
 * bitShifts) turn coordinates into array positions. Public getters and setters check x and y
 * against width and height, returning 0 or dropping the write, and then call the abstract *0
 * methods, which convert between the storage type and the requested type. Area lays a cropped,
 * shifted view over another channel. The row, column and sample-stream helpers, whole-channel
 * mapping through process, and raw stream input and output are all built on these same accessors.
 */
package com.cytania.reader.pro.image;

import com.cytania.java.geom.IRectangle;
import com.cytania.java.geom.Rectangle;
import com.cytania.java.geom.Insets;
import com.cytania.java.util.Debug;
import com.cytania.reader.ImagePanel;
import com.cytania.uio.Transformer;
import com.cytania.uio.io.BitInputStream;
import com.cytania.uio.io.BitOutputStream;
import com.cytania.uio.io.ByteArrayOutputStream2;
import com.cytania.uio.io.IOutils;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.IndexColorModel;
import java.awt.image.MemoryImageSource;
import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Raster - 				one line for going up and down
 * data element - 			all samples for a single pixel. Ex. an RGB triplex or single number.
 * single sample - 	 		one color value like R or G or B
 * rows, columns, pixels	are well known and mean  everyone means the same.
 */
public abstract class ChannelInfo {
    /**
     * Codes returned by getDataType. PackedByte reports TYPE_BYTE just as Byte does, and Area
     * reports whatever its parent reports.
     */
    public static final int TYPE_BYTE = 0;
    public static final int TYPE_USHORT = 1;
    public static final int TYPE_INT = 3;
    public static final int TYPE_FLOAT = 4;
    public static final int TYPE_DOUBLE = 5;

    /**
     * Carried unchanged into copies, crops and the channels built by process.
     */
    public final String name;
    public final int bitsPerSample;
    /**
     * Set in the constructor to 2^bitsPerSample − 1. invert, mul and add compute the same value
     * locally instead of reading this field.
     */
    public final int maxValue;
    /**
     * Whole bytes needed per sample, rounded up: 1 bit gives 1, 12 bits give 2, 17 bits give 3.
     */
    public final int bytesPerSample;

    /**
     * Logical size in samples. Every public getter and setter checks coordinates against these
     * before it touches storage.
     */
    public final int width;
    public final int height;
    /**
     * Set by the PackedByte constructors for depths below 8. Byte and PackedByte override isPacked
     * with fixed answers, so createOffsetts follows those overrides rather than this field.
     */
    protected boolean packed;
    /**
     * Samples held in one storage byte: 8 / bits for PackedByte (8, 4 or 2), and 1 for every other
     * subclass.
     */
    int samplesPerByte = 1;
    /**
     * Tables filled by createOffsetts. rowOffsets[y] is the array index where row y starts. For
     * packed channels, columnOffsets[x] is the byte within the row that holds sample x, and
     * bitShifts[x] is the right shift applied to that byte before masking.
     */
    int[] rowOffsets, columnOffsets, bitShifts;
    /**
     * Array index of the first row; rowOffsets[0] starts here, so a channel can read data that
     * begins partway into a larger array.
     */
    int dataOffset;
    /**
     * Array elements per row, used to step rowOffsets. It equals width except for PackedByte
     * (bytes per row) and for Shorts built without an array (width · bits / 16).
     */
    protected int scanline;
    /** position of the channel's first visible sample inside its sample data */
    int left, top;

    /**
     * Goes through the bounds-checked int path, so Float and Double samples come back truncated
     * toward zero, and positions outside the channel give 0.
     */
    public int getSample(int x, int y) {
        return getSampleInt(x, y);
    }

    /**
     * Covers the whole channel: a Rectangle at 0, 0 with width and height.
     */
    public SampleReader createSampleReader() {
        return createSampleReader(new Rectangle(0, 0, width, height));
    }

    public SampleReader createSampleReader(Rectangle area) {
        // The anonymous reader walks the area row by row. x, y, x1 and x2 are state of the
        // SampleReader base, and cinfo is this channel.
        return new SampleReader(this, area) {
            public int readNextSample() {
                // x2 is inclusive: the reader moves on only once x has gone past it, and seekRow
                // then restarts at x1 on the next row.
                if (x > x2) {
                    seekRow(y + 1);
                }
                // Reads at the current position minus the channel's left and top offsets, then
                // advances x. Positions that fall outside the channel read as 0 through
                // getSampleInt.
                return cinfo.getSampleInt(x++ - cinfo.left, y - cinfo.top);
            }

            public void seekRow(int row) {
                x = x1;
                y = row;
            }
        };
    }

    public SampleWriter createSampleWriter() {
        return createSampleWriter(new Rectangle(0, 0, width, height));
    }

    public SampleWriter createSampleWriter(Rectangle area) {
        // The writer is given an IRectangle built from area. startX and endX are its column
        // bounds, and endX is inclusive, as in the reader.
        return new SampleWriter(this, new IRectangle(area)) {
            public void writeNextSample(int value) {
                if (x > endX) {
                    seekRow(y + 1);
                }
                // Unlike the reader, no left or top offset is subtracted. Writes outside width and
                // height are dropped by setSample, and the value goes to the int overload.
                cinfo.setSample(value, x++, y);
            }

            public void seekRow(int row) {
                x = startX;
                y = row;
            }
        };
    }

    /**
     * Allocating factory chosen by depth. 1, 2 and 4 bits give a PackedByte. Any other value below
     * 9, including 0 and negative values, gives a Byte. 9 to 16 give a Short, 17 to 32 a Float,
     * and 33 or more throw. For example, 12 bits give a Short and 24 bits a Float.
     */
    public static ChannelInfo create(String name, int bitsPerSample, int width, int height) {
        if (bitsPerSample < 9) {
            switch (bitsPerSample) {
                case 1:
                case 2:
                case 4:
                    return new PackedByte(name, bitsPerSample, width, height);
            }
            return new Byte(name, bitsPerSample, width, height);
        } else if (bitsPerSample < 17) {
            return new Short(name, bitsPerSample, width, height);
        } else if (bitsPerSample < 33) {
            return new Float(name, bitsPerSample, width, height);
        }
        // Thrown with the message that the static initializer at the end of the class assigns.
        throw new IllegalArgumentException(badBitsMessage);
    }

    public static ChannelInfo create(String name, byte[] ar, int bitsPerSample, int width, int height) {
        return create(name, ar, bitsPerSample, width, height, 0);
    }

    /**
     * Wrapping factory with the same depth bands as the allocating one, except that 17 to 32 bits
     * produce an Int rather than a Float. For 1 to 8 bits the byte array itself becomes the
     * storage, read from dataOffset.
     */
    public static ChannelInfo create(String name, byte[] ar, int bitsPerSample, int width, int height, int dataOffset) {
        if (bitsPerSample < 9) {
            switch (bitsPerSample) {
                case 1:
                case 2:
                case 4:
                    return new PackedByte(name, bitsPerSample, width, height, ar, dataOffset);
            }
            return new Byte(name, bitsPerSample, width, height, ar, dataOffset);
        } else if (bitsPerSample < 17) {
            // For 9 to 16 bits the bytes are converted into a new short array of width · height
            // samples, two input bytes per sample, starting at input index 0. dataOffset is not
            // applied to the conversion; it is handed to the Short, where it shifts rowOffsets.
            short[] sar = new short[width * height];
            Transformer.byteToShort(ar, 0, sar.length, sar, 0, true);
            return new Short(name, bitsPerSample, width, height, sar, dataOffset);
        } else if (bitsPerSample < 33) {
            // Same scheme for 17 to 32 bits, with four input bytes per int sample.
            int[] iar = new int[width * height];
            Transformer.byteToInt(ar, 0, iar.length, iar, 0, true);
            return new Int(name, bitsPerSample, width, height, iar, dataOffset);
        }
        throw new IllegalArgumentException(badBitsMessage);
    }

    public static ChannelInfo create(String name, short[] ar, int bitsPerSample, int width, int height) {
        return create(name, ar, bitsPerSample, width, height, 0);
    }

    public static ChannelInfo create(String name, short[] ar, int bitsPerSample, int width, int height, int dataOffset) {
        // The typed-array factories skip the depth check and always build the class that matches
        // the array type, whatever bitsPerSample says.
        return new ChannelInfo.Short(name, bitsPerSample, width, height, ar, dataOffset);
    }

    public static ChannelInfo create(String name, int[] ar, int bitsPerSample, int width, int height) {
        return create(name, ar, bitsPerSample, width, height, 0);
    }

    public static ChannelInfo create(String name, int[] ar, int bitsPerSample, int width, int height, int dataOffset) {
        return new ChannelInfo.Int(name, bitsPerSample, width, height, ar, dataOffset);
    }

    public static ChannelInfo create(String name, float[] ar, int bitsPerSample, int width, int height) {
        return create(name, ar, bitsPerSample, width, height, 0);
    }

    public static ChannelInfo create(String name, float[] ar, int bitsPerSample, int width, int height, int dataOffset) {
        return new ChannelInfo.Float(name, bitsPerSample, width, height, ar, dataOffset);
    }

    public static ChannelInfo create(String name, double[] ar, int bitsPerSample, int width, int height) {
        return create(name, ar, bitsPerSample, width, height, 0);
    }

    public static ChannelInfo create(String name, double[] ar, int bitsPerSample, int width, int height, int dataOffset) {
        return new ChannelInfo.Double(name, bitsPerSample, width, height, ar, dataOffset);
    }

    /**
     * copy srcRow to destRow
     */
    public void copyRow(int srcRow, int dstRow) {
        // Goes through the int getter and setter, so a Float or Double channel loses fractions. An
        // Area or packed channel is handled by its own overrides, and only columns 0 to width − 1
        // are visited.
        for (int col = 0; col < width; col++) {
            int sample = getSampleInt(col, srcRow);
            setSample(sample, col, dstRow);
        }
    }

    /**
     * copy srcColumn to dstColumn
     */
    public void copyColumn(int srcColumn, int dstColumn) {
        // Same as copyRow, but down a column over rows 0 to height − 1.
        for (int row = 0; row < height; row++) {
            int sample = getSampleInt(srcColumn, row);
            setSample(sample, dstColumn, row);
        }
    }

    public abstract int getDataType();

    public abstract int getTypeSize();

    /**
     * Subclass constructors call this first, then must set scanline and call createOffsetts
     * themselves; this constructor fills neither the tables nor any storage.
     */
    protected ChannelInfo(String name, int bitsPerSample, int width, int height, int dataOffset) {
        this.name = name;
        this.bitsPerSample = bitsPerSample;
        // For example, 8 bits give 255 and 12 bits give 4095. Java masks an int shift count to
        // five bits, so 32 bits give (1 << 0) − 1 = 0.
        maxValue = (1 << bitsPerSample) - 1;
        // Rounds up: 8 → 1, 9 → 2, 16 → 2.
        bytesPerSample = (bitsPerSample + 7) / 8;
        this.width = width;
        this.height = height;
        this.dataOffset = dataOffset;
    }

    /**
     * The returned Area reads and writes through to this channel, so nothing is copied.
     */
    public ChannelInfo crop(Insets io) {
        return new Area(this, io);
    }

    protected abstract long size();

    /**
     * Bounds check shared by the typed getters. Coordinates outside 0..width−1 or 0..height−1
     * return 0, so a zero result does not show whether the position was inside.
     */
    public int getSampleInt(int x, int y) {
        if (x >= 0 && y >= 0 && x < width && y < height) {
            return getSampleInt0(x, y);
        }
        return 0;
    }

    protected abstract int getSampleInt0(int x, int y);

    /**
     * The typed setters follow the same rule and silently ignore positions outside the channel.
     * Each overload reaches the matching setSample0, which converts to the storage type by a plain
     * cast.
     */
    public void setSample(byte b, int x, int y) {
        if (x >= 0 && y >= 0 && x < width && y < height) {
            setSample0(b, x, y);
        }
    }

    protected abstract void setSample0(byte b, int x, int y);

    public void setSample(short sh, int x, int y) {
        if (x >= 0 && y >= 0 && x < width && y < height) {
            setSample0(sh, x, y);
        }
    }

    protected abstract void setSample0(short sh, int x, int y);

    public void setSample(int i, int x, int y) {
        if (x >= 0 && y >= 0 && x < width && y < height) {
            setSample0(i, x, y);
        }
    }

    protected abstract void setSample0(int sh, int x, int y);

    public void setSample(float f, int x, int y) {
        if (x >= 0 && y >= 0 && x < width && y < height) {
            setSample0(f, x, y);
        }
    }

    protected abstract void setSample0(float f, int x, int y);

    public void setSample(double d, int x, int y) {
        if (x >= 0 && y >= 0 && x < width && y < height) {
            setSample0(d, x, y);
        }
    }

    protected abstract void setSample0(double f, int x, int y);

    public void setSample(long l, int x, int y) {
        if (x >= 0 && y >= 0 && x < width && y < height) {
            setSample0(l, x, y);
        }
    }

    protected abstract void setSample0(long f, int x, int y);

    public void getRow(int row, double[] ar) {
        // Reads min(scanline, ar.length) samples from column 0. For a PackedByte, scanline is the
        // byte count per row, so fewer than width samples are read.
        getRow(0, row, Math.min(scanline, ar.length), ar, 0);
    }

    public void getRow(int row, byte[] ar) {
        getRow(0, row, Math.min(scanline, ar.length), ar, 0);
    }

    public void getColumn(int col, byte[] ar) {
        // The column helpers bound the count by height and by the array length, starting at row 0
        // and array index 0.
        getColumn(col, 0, Math.min(height, ar.length), ar, 0);
    }

    public void getColumn(int col, short[] ar) {
        getColumn(col, 0, Math.min(height, ar.length), ar, 0);
    }

    public void getColumn(int col, int[] ar) {
        getColumn(col, 0, Math.min(height, ar.length), ar, 0);
    }

    public void getColumn(int col, float[] ar) {
        getColumn(col, 0, Math.min(height, ar.length), ar, 0);
    }

    public void getColumn(int col, double[] ar) {
        getColumn(col, 0, Math.min(height, ar.length), ar, 0);
    }

    public void getRow(int row, short[] ar) {
        getRow(0, row, Math.min(scanline, ar.length), ar, 0);
    }

    public void getRow(int row, float[] ar) {
        getRow(0, row, Math.min(scanline, ar.length), ar, 0);
    }

    /**
     * Float and double rows are filled from getSampleInt, so fractional samples arrive truncated.
     * Positions past the edge fill with 0, and ar must hold off + len entries.
     */
    public void getRow(int x, int row, int len, float[] ar, int off) {
        for (int i = 0; i < len; i++) {
            ar[i + off] = getSampleInt(i + x, row);
        }
    }

    public void getRow(int x, int row, int len, double[] ar, int off) {
        for (int i = 0; i < len; i++) {
            ar[i + off] = getSampleInt(i + x, row);
        }
    }

    /**
     * read samples from this row into given array.
     *
     * @param x   start position
     * @param row source row
     * @param len number of samples to read
     * @param ar  array to fill
     * @param off offset in output array
     */
    public void getRow(int x, int row, int len, byte[] ar, int off) {
        // The (byte) cast keeps the low 8 bits, so a 12-bit sample of 300 is stored as 44.
        for (int i = 0; i < len; i++) {
            ar[i + off] = (byte) getSampleInt(i + x, row);
        }
    }

    public void getRow(int x, int row, int len, short[] ar, int off) {
        for (int i = 0; i < len; i++) {
            // The (short) cast keeps the low 16 bits, so 16-bit samples above 32767 appear
            // negative.
            ar[i + off] = (short) getSampleInt(i + x, row);
        }
    }

    public void getColumn(int col, int y, int len, double[] ar, int off) {
        for (int i = 0; i < len; i++) {
            ar[i + off] = getSampleInt(col, i + y);
        }
    }

    public void getColumn(int col, int y, int len, float[] ar, int off) {
        for (int i = 0; i < len; i++) {
            ar[i + off] = getSampleInt(col, i + y);
        }
    }

    public void getColumn(int col, int y, int len, short[] ar, int off) {
        for (int i = 0; i < len; i++) {
            ar[i + off] = (short) getSampleInt(col, i + y);
        }
    }

    public void getColumn(int col, int y, int len, byte[] ar, int off) {
        for (int i = 0; i < len; i++) {
            ar[i + off] = (byte) getSampleInt(col, i + y);
        }
    }

    public void getColumn(int col, int y, int len, int[] ar, int off) {
        for (int i = 0; i < len; i++) {
            ar[i + off] = getSampleInt(col, i + y);
        }
    }

    /**
     * Unlike the other array types, the int row length is bounded by width instead of scanline.
     */
    public void getRow(int row, int[] ar) {
        getRow(0, row, Math.min(width, ar.length), ar, 0);
    }

    public void getRow(int x, int row, int len, int[] ar, int off) {
        for (int i = 0; i < len; i++) {
            ar[i + off] = getSampleInt(i + x, row);
        }
    }

    public void setRow(int row, int[] ar) {
        setRow(0, row, Math.min(width, ar.length), ar, 0);
    }

    public void setRow(int x, int row, int len, int[] ar, int off) {
        // len is clamped so that ar[i + off] stays inside the array. For example, ar.length 10,
        // off 4 and len 8 give 6 writes. Columns past width are then dropped by setSample.
        len = Math.min(len, ar.length);
        len = Math.min(len, ar.length - off);
        for (int i = 0; i < len; i++) {
            setSample(ar[i + off], i + x, row);
        }
    }

    public void setRow(int row, double[] ar) {
        setRow(0, row, Math.min(width, ar.length), ar, 0);
    }

    public void setRow(int x, int row, int len, double[] ar, int off) {
        // Here len is clamped to ar.length alone. Each value is truncated toward zero by the int
        // cast before it reaches setSample, so 2.9 is written as 2.
        len = Math.min(len, ar.length);
        for (int i = 0; i < len; i++) {
            setSample((int) ar[i + off], i + x, row);
        }
    }

    /**
     * Fills consecutive positions starting at (x, y) and wraps to column 0 of the next row at
     * width. With width 4, a start of (2, 0) and three values, the values go to (2,0), (3,0) and
     * (0,1). Writes past the last row are dropped by setSample.
     */
    public void setSamples(int x, int y, byte[] ar) {
        for (int i = 0; i < ar.length; i++) {
            // Masking with 0xFF passes bytes to the int setter as 0..255, so (byte) 200 stays 200
            // rather than −56.
            setSample(ar[i] & 0xFF, x++, y);
            if (x >= width) {
                x = 0;
                y += 1;
            }
        }
    }

    public void setSamples(int x, int y, short[] ar) {
        for (int i = 0; i < ar.length; i++) {
            // 0xFFFF likewise makes short input unsigned before it reaches the int setter.
            setSample(ar[i] & 0xFFFF, x++, y);
            if (x >= width) {
                x = 0;
                y += 1;
            }
        }
    }

    public void setSamples(int x, int y, int[] ar) {
        for (int i = 0; i < ar.length; i++) {
            setSample(ar[i], x++, y);
            if (x >= width) {
                x = 0;
                y += 1;
            }
        }
    }

    public void setSamples(int x, int y, float[] ar) {
        for (int i = 0; i < ar.length; i++) {
            // float and double values use their own setter overloads, so a Float or Double channel
            // stores them without rounding to int.
            setSample(ar[i], x++, y);
            if (x >= width) {
                x = 0;
                y += 1;
            }
        }
    }

    public void setSamples(int x, int y, double[] ar) {
        for (int i = 0; i < ar.length; i++) {
            setSample(ar[i], x++, y);
            if (x >= width) {
                x = 0;
                y += 1;
            }
        }
    }

    public abstract ChannelInfo copy();

    /**
     * The stream methods move the raw storage array only. No dimensions or depth are written, so
     * readFrom needs a channel already built with the same size and layout.
     */
    abstract void writeTo(OutputStream os) throws IOException;

    abstract void writeTo(DataOutput os) throws IOException;

    abstract void readFrom(InputStream is) throws IOException;

    abstract void readFrom(DataInput is) throws IOException;

    /**
     * Base answer taken from the packed field; Byte and PackedByte override it with fixed values.
     */
    public boolean isPacked() {
        return packed;
    }

    public long getSize() {
        return size();
    }

    /**
     * max is 2^bitsPerSample − 1, as in maxValue. The work is done by process, which builds a new
     * channel and leaves this one unchanged. Float and Short override this method.
     */
    public ChannelInfo invert() {
        int max = (1 << bitsPerSample) - 1;
        return process(new Inverter(max));
    }

    /**
     * Same pattern, with a Multiplier built from f and max; the result is the new channel returned
     * by process.
     */
    public ChannelInfo mul(float f) {
        int max = (1 << bitsPerSample) - 1;
        return process(new Multiplier(f, max));
    }

    public ChannelInfo add(int i) {
        int max = (1 << bitsPerSample) - 1;
        // The Adder is built from i, max and 0 and applied through process.
        return process(new Adder(i, max, 0));
    }

    /**
     * Each subclass maps every stored value through mapper and wraps the new array with the create
     * factory for its array type, keeping the same name, depth and size.
     */
    protected abstract ChannelInfo process(SampleMapper mapper);

    public byte getSampleByte(int x, int y) {
        if (x >= 0 && y >= 0 && x < width && y < height) {
            return getSampleByte0(x, y);
        }
        return 0;
    }

    protected abstract byte getSampleByte0(int x, int y);

    public short getSampleShort(int x, int y) {
        if (x >= 0 && y >= 0 && x < width && y < height) {
            return getSampleShort0(x, y);
        }
        return 0;
    }

    protected abstract short getSampleShort0(int x, int y);

    public long getSampleLong(int x, int y) {
        if (x >= 0 && y >= 0 && x < width && y < height) {
            return getSampleLong0(x, y);
        }
        return 0L;
    }

    protected abstract long getSampleLong0(int x, int y);

    public float getSampleFloat(int x, int y) {
        if (x >= 0 && y >= 0 && x < width && y < height) {
            return getSampleFloat0(x, y);
        }
        return 0.0f;
    }

    protected abstract float getSampleFloat0(int x, int y);

    public double getSampleDouble(int x, int y) {
        if (x >= 0 && y >= 0 && x < width && y < height) {
            return getSampleDouble0(x, y);
        }
        return 0.0;
    }

    protected abstract double getSampleDouble0(int x, int y);

    /**
     * Needs scanline, dataOffset, width and height set before the call. For example, a Byte of
     * width 5 with dataOffset 3 gets rowOffsets 3, 8, 13 and so on.
     */
    protected void createOffsetts() {
        rowOffsets = new int[height];
        rowOffsets[0] = dataOffset;
        for (int y = 1; y < height; y++) {
            rowOffsets[y] = rowOffsets[y - 1] + scanline;
        }
        columnOffsets = new int[width];
        bitShifts = new int[width];
        // Unpacked case: columnOffsets[i] = i / samplesPerByte, with column 0 left at 0. The Byte,
        // Short, Int, Float and Double accessors index with rowOffsets[y] + x and do not read this
        // table.
        if (!isPacked()) {
            for (int i = 1; i < width; i++) {
                columnOffsets[i] = i / samplesPerByte;
            }
        } else {
            // Packed case: getTypeSize is 8 for the packed class, so i is the byte index of sample
            // x within its row and rem2 is its bit offset inside that byte.
            int size = getTypeSize();
            for (int x = 0; x < width; x++) {
                int rem = (x * bitsPerSample);
                int i = rem / size;
                int rem2 = rem - i * 8;
                columnOffsets[x] = i;
                // Example for 1 bit: x = 10 gives rem 10, byte 1, bit offset 2 and a shift of 5.
                bitShifts[x] = 7 - rem2;
            }
        }
    }

    /**
     * Cropped view of a parent channel. Its size is the parent's size minus io.width and
     * io.height, and every access is shifted by io.left and io.top before it reaches the parent.
     * It holds no storage and never calls createOffsetts, so its own scanline stays 0 and its
     * offset tables stay unset.
     */
    public static class Area extends ChannelInfo {
        ChannelInfo parent;
        Insets io;

        public Area(ChannelInfo parent, Insets io) {
            super(parent.name, parent.bitsPerSample, parent.width - io.width, parent.height - io.height, 0);
            this.parent = parent;
            this.io = io;
        }

        @Override
        public ChannelInfo copy() {
            // Copying duplicates the parent and keeps the same insets.
            return new Area(parent.copy(), io);
        }

        @Override
        public ChannelInfo crop(Insets io) {
            // The new insets are applied to the parent rather than added to the current ones, so
            // cropping an Area replaces its crop.
            return new Area(parent, io);
        }

        @Override
        public int getDataType() {
            return parent.getDataType();
        }

        @Override
        protected float getSampleFloat0(int x, int y) {
            // Float reads go through the parent's int getter, so fractional parent values are
            // truncated.
            return parent.getSampleInt(x, y);
        }

        @Override
        void readFrom(InputStream is) throws IOException {
            // The stream methods act on the whole parent channel, not only the cropped part.
            parent.readFrom(is);

        }

        @Override
        void readFrom(DataInput is) throws IOException {
            parent.readFrom(is);
        }

        @Override
        protected ChannelInfo process(SampleMapper mapper) {
            // Maps all of the parent and wraps the result with the same insets.
            return new Area(parent.process(mapper), io);
        }

        @Override
        void writeTo(OutputStream os) throws IOException {
            parent.writeTo(os);
        }

        @Override
        void writeTo(DataOutput os) throws IOException {
            parent.writeTo(os);
        }

        @Override
        protected void setSample0(int i, int x, int y) {
            parent.setSample(i, x, y);
        }

        @Override
        protected void setSample0(float f, int x, int y) {
            parent.setSample(f, x, y);
        }

        @Override
        protected long size() {
            // Reports the parent's storage size, not the size of the cropped area.
            return parent.size();
        }

        @Override
        public byte getSampleByte(int x, int y) {
            // Shifts into parent coordinates first. The check then tests the shifted value, which
            // is the same as testing the original x against 0..width−1. With io.left 2 and width
            // 8, x 0 becomes 2 and passes, while x 8 becomes 10 and fails.
            x += io.left;
            y += io.top;
            if (x >= io.left && y >= io.top && x < width + io.left && y < height + io.top) {
                return getSampleByte0(x, y);
            }
            return 0;
        }

        @Override
        public double getSampleDouble(int x, int y) {
            x += io.left;
            y += io.top;
            if (x >= io.left && y >= io.top && x < width + io.left && y < height + io.top) {
                return getSampleDouble0(x, y);
            }
            return 0;
        }

        @Override
        public float getSampleFloat(int x, int y) {
            x += io.left;
            y += io.top;
            if (x >= io.left && y >= io.top && x < width + io.left && y < height + io.top) {
                return getSampleFloat0(x, y);
            }
            return 0;
        }

        @Override
        public int getSampleInt(int x, int y) {
            x += io.left;
            y += io.top;
            if (x >= io.left && y >= io.top && x < width + io.left && y < height + io.top) {
                // The shifted position goes to getSampleInt0, which asks the parent's
                // bounds-checked getter.
                return getSampleInt0(x, y);
            }
            return 0;
        }

        @Override
        public long getSampleLong(int x, int y) {
            x += io.left;
            y += io.top;
            if (x >= io.left && y >= io.top && x < width + io.left && y < height + io.top) {
                return getSampleLong0(x, y);
            }
            return 0;
        }

        @Override
        public short getSampleShort(int x, int y) {
            x += io.left;
            y += io.top;
            if (x >= io.left && y >= io.top && x < width + io.left && y < height + io.top) {
                return getSampleShort0(x, y);
            }
            return 0;
        }

        @Override
        public void setSample(byte b, int x, int y) {
            x += io.left;
            y += io.top;
            if (x >= io.left && y >= io.top && x < width + io.left && y < height + io.top) {
                setSample0(b, x, y);
            }
        }

        @Override
        public void setSample(double d, int x, int y) {
            x += io.left;
            y += io.top;
            if (x >= io.left && y >= io.top && x < width + io.left && y < height + io.top) {
                setSample0(d, x, y);
            }
        }

        @Override
        public void setSample(float f, int x, int y) {
            x += io.left;
            y += io.top;
            if (x >= io.left && y >= io.top && x < width + io.left && y < height + io.top) {
                setSample0(f, x, y);
            }
        }

        @Override
        public void setSample(int i, int x, int y) {
            x += io.left;
            y += io.top;
            if (x >= io.left && y >= io.top && x < width + io.left && y < height + io.top) {
                setSample0(i, x, y);
            }
        }

        @Override
        public void setSample(long l, int x, int y) {
            x += io.left;
            y += io.top;
            if (x >= io.left && y >= io.top && x < width + io.left && y < height + io.top) {
                setSample0(l, x, y);
            }
        }

        @Override
        public void setSample(short sh, int x, int y) {
            x += io.left;
            y += io.top;
            if (x >= io.left && y >= io.top && x < width + io.left && y < height + io.top) {
                setSample0(sh, x, y);
            }
        }

        @Override
        protected int getSampleInt0(int x, int y) {
            // Passes parent coordinates to the parent's public getter, which repeats the check
            // against the parent's own size.
            return parent.getSampleInt(x, y);
        }

        @Override
        protected byte getSampleByte0(int x, int y) {
            return parent.getSampleByte(x, y);
        }

        @Override
        protected double getSampleDouble0(int x, int y) {
            // The double, long and short reads call the parent's unchecked *0 methods directly and
            // rely on the check already made in this class.
            return parent.getSampleDouble0(x, y);
        }

        @Override
        protected long getSampleLong0(int x, int y) {
            return parent.getSampleLong0(x, y);
        }

        @Override
        protected short getSampleShort0(int x, int y) {
            return parent.getSampleShort0(x, y);
        }

        @Override
        protected void setSample0(byte b, int x, int y) {
            parent.setSample(b, x, y);
        }

        @Override
        protected void setSample0(short sh, int x, int y) {
            parent.setSample(sh, x, y);
        }

        @Override
        protected void setSample0(double d, int x, int y) {
            parent.setSample(d, x, y);
        }

        @Override
        protected void setSample0(long l, int x, int y) {
            parent.setSample(l, x, y);
        }

        @Override
        public int getTypeSize() {
            return parent.getTypeSize();
        }
    }

    /**
     * One byte per sample in row-major order, indexed by rowOffsets[y] + x. Reads mask the stored
     * byte with mask = 2^bits − 1. Writes store the low 8 bits of the value without masking.
     */
    public static class Byte extends ChannelInfo {
        public final byte[] channel;
        /**
         * For example, bits 6 give mask 63, so a stored 0xFF reads as 63.
         */
        int mask;

        public Byte(String name, int width, int height) {
            this(name, 8, width, height);
        }

        public Byte(String name, int bits, int width, int height, byte[] channel) {
            this(name, bits, width, height, channel, 0);
        }

        public Byte(String name, int bits, int width, int height, byte[] channel, int dataOffset) {
            super(name, bits, width, height, dataOffset);
            this.channel = channel;
            // scanline must be set before createOffsetts, which builds rowOffsets from it.
            scanline = width;
            createOffsetts();
            samplesPerByte = 1;
            mask = (1 << bits) - 1;
        }

        public Byte(String name, int bits, int width, int height) {
            super(name, bits, width, height, 0);
            // Allocates exactly width · height bytes, with dataOffset 0.
            channel = new byte[height * width];
            samplesPerByte = 1;
            scanline = width;
            createOffsetts();
            mask = (1 << bits) - 1;

        }

        public Byte(Byte source) {
            super(source.name, source.bitsPerSample, source.width, source.height, source.dataOffset);
            channel = new byte[source.channel.length];
            // Deep copy: the new channel owns its own array and keeps the source's dataOffset and
            // stride.
            System.arraycopy(source.channel, 0, channel, 0, channel.length);
            samplesPerByte = source.samplesPerByte;
            scanline = source.scanline;
            createOffsetts();
            mask = (1 << bitsPerSample) - 1;
        }

        @Override
        public boolean isPacked() {
            return false;
        }

        /**
         * Writes every sample in row order through the PackedByte's bit output stream, with each
         * write taking bitsPerSample bits.
         */
        public PackedByte pack() {
            PackedByte packedByte = new PackedByte(name, bitsPerSample, width, height);
            OutputStream os = packedByte.getSamplesOutputStream();
            try {
                for (int y = 0; y < height; y++) {
                    for (int x = 0; x < width; x++) {
                        os.write(getSampleInt(x, y));
                    }
                }
            } catch (IOException e) {
                // An IOException is printed, and the PackedByte is returned as far as it was
                // filled.
                e.printStackTrace();
            }
            return packedByte;
        }

        @Override
        public ChannelInfo copy() {
            return new Byte(this);
        }

        @Override
        public int getDataType() {
            return ChannelInfo.TYPE_BYTE;
        }

        @Override
        protected byte getSampleByte0(int x, int y) {
            // The index is checked only against the array end; the public getter has already
            // limited x and y to the channel.
            int i = rowOffsets[y] + x;
            if (i < channel.length) {
                return (byte) (channel[i] & mask);
            }
            return 0;
        }

        @Override
        protected double getSampleDouble0(int x, int y) {
            int i = rowOffsets[y] + x;
            if (i < channel.length) {
                return channel[i] & mask;
            }
            return 0;
        }

        @Override
        protected float getSampleFloat0(int x, int y) {
            int i = rowOffsets[y] + x;
            if (i < channel.length) {
                return channel[i] & mask;
            }
            return 0;
        }

        @Override
        protected int getSampleInt0(int x, int y) {
            int i = rowOffsets[y] + x;
            if (i < channel.length) {
                return channel[i] & mask;
            }
            return 0;
        }

        @Override
        protected long getSampleLong0(int x, int y) {
            int i = rowOffsets[y] + x;
            if (i < channel.length) {
                return channel[i] & mask;
            }
            return 0;
        }

        @Override
        protected short getSampleShort0(int x, int y) {
            int i = rowOffsets[y] + x;
            if (i < channel.length) {
                return (short) (channel[i] & mask);
            }
            return 0;
        }

        @Override
        public int getTypeSize() {
            return 8;
        }

        /**
         * Fills the whole array from the stream, including any bytes before dataOffset.
         */
        @Override
        void readFrom(InputStream is) throws IOException {
            IOutils.readFully(is, channel);

        }

        @Override
        void readFrom(DataInput is) throws IOException {
            is.readFully(channel);

        }

        @Override
        protected ChannelInfo process(SampleMapper mapper) {
            // Each byte is passed to the mapper as 0..255, without the depth mask, and the
            // mapper's result is cut to its low 8 bits.
            byte[] ar = new byte[channel.length];
            for (int i = 0; i < ar.length; i++) {
                ar[i] = (byte) mapper.apply(channel[i] & 0xff);
            }
            // The factory picks the class by depth, so for 1, 2 or 4 bits the result is a
            // PackedByte over this one-byte-per-sample array.
            return ChannelInfo.create(name, ar, bitsPerSample, width, height);
        }

        @Override
        void writeTo(OutputStream os) throws IOException {
            os.write(channel);
        }

        @Override
        void writeTo(DataOutput os) throws IOException {
            os.write(channel);
        }

        @Override
        protected void setSample0(byte b, int x, int y) {
            int i = rowOffsets[y] + x;
            if (i < channel.length) {
                channel[i] = b;
            }
        }

        @Override
        protected void setSample0(short sh, int x, int y) {
            int i = rowOffsets[y] + x;
            if (i < channel.length) {
                channel[i] = (byte) sh;
            }
        }

        /**
         * The setters store (byte) of the value, so 300 becomes 44 and 2.9 becomes 2.
         */
        @Override
        protected void setSample0(int d, int x, int y) {
            int i = rowOffsets[y] + x;
            if (i < channel.length) {
                channel[i] = (byte) d;
            }
        }

        @Override
        protected void setSample0(float d, int x, int y) {
            int i = rowOffsets[y] + x;
            if (i < channel.length) {
                channel[i] = (byte) d;
            }
        }

        @Override
        protected void setSample0(double d, int x, int y) {
            int i = rowOffsets[y] + x;
            if (i < channel.length) {
                channel[i] = (byte) d;
            }
        }

        @Override
        protected void setSample0(long d, int x, int y) {
            int i = rowOffsets[y] + x;
            if (i < channel.length) {
                channel[i] = (byte) d;
            }
        }

        @Override
        protected long size() {
            return channel.length;
        }

    }

    /**
     * One double per sample. Int, byte, short and long reads are casts from the double. writeTo
     * and readFrom move 8 bytes per sample through Transformer.
     */
    public static class Double extends ChannelInfo {
        public final double[] channel;

        public Double(String name, int bits, int width, int height, double[] channel) {
            this(name, bits, width, height, channel, 0);
        }

        public Double(String name, int bits, int width, int height, double[] channel, int dataOffset) {
            super(name, bits, width, height, dataOffset);
            this.channel = channel;
            scanline = width;
            createOffsetts();
        }

        public Double(String name, int bits, int width, int height) {
            super(name, bits, width, height, 0);
            channel = new double[height * width];
            samplesPerByte = 1;
            scanline = width;
            createOffsetts();
        }

        public Double(Double source) {
            super(source.name, source.bitsPerSample, source.width, source.height, source.dataOffset);
            channel = new double[source.channel.length];
            System.arraycopy(source.channel, 0, channel, 0, channel.length);
            samplesPerByte = 1;
            scanline = width;
            createOffsetts();
        }

        @Override
        public int getDataType() {
            return ChannelInfo.TYPE_DOUBLE;
        }

        @Override
        protected long size() {
            // width · height is computed in int and then widened to long.
            return width * height;
        }

        @Override
        protected int getSampleInt0(int x, int y) {
            int i = rowOffsets[y] + x;
            if (i < channel.length) {
                return (int) channel[i];
            }
            return 0;
        }

        @Override
        protected float getSampleFloat0(int x, int y) {
            int i = rowOffsets[y] + x;
            if (i < channel.length) {
                return (float) channel[i];
            }
            return 0;
        }

        @Override
        protected void setSample0(int d, int x, int y) {
            int i = rowOffsets[y] + x;
            if (i < channel.length) {
                channel[i] = d;
            }
        }

        @Override
        protected void setSample0(float d, int x, int y) {
            int i = rowOffsets[y] + x;
            if (i < channel.length) {
                channel[i] = d;
            }
        }

        @Override
        void writeTo(OutputStream os) throws IOException {
            // The buffer holds 8 bytes per sample, and the whole array is converted and written in
            // one call.
            byte[] ar = new byte[channel.length * 8];
            Transformer.doubleToByte(channel, 0, channel.length, ar, 0, true);
            os.write(ar);

        }

        @Override
        void writeTo(DataOutput os) throws IOException {
            byte[] ar = new byte[channel.length * 8];
            Transformer.doubleToByte(channel, 0, channel.length, ar, 0, true);
            os.write(ar);
        }

        @Override
        void readFrom(InputStream is) throws IOException {
            // Reads exactly channel.length · 8 bytes, or fails through readFully, then converts
            // them into the existing array.
            byte[] ar = new byte[channel.length * 8];
            IOutils.readFully(is, ar);
            Transformer.byteToDouble(ar, 0, channel.length, channel, 0, true);

        }

        @Override
        void readFrom(DataInput is) throws IOException {
            byte[] ar = new byte[channel.length * 8];
            is.readFully(ar);
            Transformer.byteToDouble(ar, 0, channel.length, channel, 0, true);

        }

        @Override
        public ChannelInfo copy() {
            return new Double(this);
        }

        @Override
        protected ChannelInfo process(SampleMapper mapper) {
            double[] ar = new double[channel.length];
            for (int i = 0; i < ar.length; i++) {
                // The mapper receives the full double value, and its result is stored as returned.
                ar[i] = mapper.apply(channel[i]);
            }
            return ChannelInfo.create(name, ar, bitsPerSample, width, height);
        }

        @Override
        protected byte getSampleByte0(int x, int y) {
            int i = rowOffsets[y] + x;
            if (i < channel.length) {
                return (byte) channel[i];
            }
            return 0;
        }

        @Override
        protected double getSampleDouble0(int x, int y) {
            int i = rowOffsets[y] + x;
            if (i < channel.length) {
                return channel[i];
            }
            return 0;
        }

        @Override
        protected long getSampleLong0(int x, int y) {
            int i = rowOffsets[y] + x;
            if (i < channel.length) {
                return (long) channel[i];
            }
            return 0;
        }

        @Override
        protected short getSampleShort0(int x, int y) {
            int i = rowOffsets[y] + x;
            if (i < channel.length) {
                return (short) channel[i];
            }
            return 0;
        }

        @Override
        protected void setSample0(byte b, int x, int y) {
            int i = rowOffsets[y] + x;
            if (i < channel.length) {
                // byte input is treated as unsigned, so −1 stores 255.
                channel[i] = b & 0xff;
            }
        }

        @Override
        protected void setSample0(short sh, int x, int y) {
            int i = rowOffsets[y] + x;
            if (i < channel.length) {
                channel[i] = sh;
            }
        }

        @Override
        protected void setSample0(double d, int x, int y) {
            int i = rowOffsets[y] + x;
            if (i < channel.length) {
                channel[i] = d;
            }
        }

        @Override
        protected void setSample0(long d, int x, int y) {
            int i = rowOffsets[y] + x;
            if (i < channel.length) {
                channel[i] = d;
            }
        }

        @Override
        public int getTypeSize() {
            return 64;
        }

    }

    /**
     * One float per sample. Int, byte, short and long reads are casts, so fractions are dropped.
     * The stream methods move 4 bytes per sample through Transformer.
     */
    public static class Float extends ChannelInfo {
        public final float[] channel;

        public Float(String name, int bits, int width, int height, float[] channel) {
            this(name, bits, width, height, channel, 0);
        }

        public Float(String name, int bits, int width, int height, float[] channel, int dataOffset) {
            super(name, bits, width, height, dataOffset);
            this.channel = channel;
            scanline = width;
            createOffsetts();
        }

        public Float(String name, int bits, int width, int height) {
            super(name, bits, width, height, 0);
            channel = new float[height * width];
            samplesPerByte = 1;
            scanline = width;
            createOffsetts();
        }

        public Float(Float source) {
            super(source.name, source.bitsPerSample, source.width, source.height, source.dataOffset);
            channel = new float[source.channel.length];
            System.arraycopy(source.channel, 0, channel, 0, channel.length);
            samplesPerByte = 1;
            scanline = width;
            createOffsetts();
        }

        @Override
        public int getDataType() {
            return ChannelInfo.TYPE_FLOAT;
        }

        @Override
        protected long size() {
            return width * height;
        }

        @Override
        protected int getSampleInt0(int x, int y) {
            int i = rowOffsets[y] + x;
            if (i < channel.length) {
                return (int) channel[i];
            }
            return 0;
        }

        @Override
        protected float getSampleFloat0(int x, int y) {
            int i = rowOffsets[y] + x;
            if (i < channel.length) {
                return channel[i];
            }
            return 0;
        }

        @Override
        final protected void setSample0(int d, int x, int y) {
            int i = rowOffsets[y] + x;
            if (i < channel.length) {
                channel[i] = d;
            }
        }

        @Override
        protected void setSample0(float d, int x, int y) {
            int i = rowOffsets[y] + x;
            if (i < channel.length) {
                channel[i] = d;
            }
        }

        @Override
        void writeTo(OutputStream os) throws IOException {
            byte[] ar = new byte[channel.length * 4];
            Transformer.floatToByte(channel, 0, channel.length, ar, 0, true);
            os.write(ar);

        }

        @Override
        void writeTo(DataOutput os) throws IOException {
            byte[] ar = new byte[channel.length * 4];
            Transformer.floatToByte(channel, 0, channel.length, ar, 0, true);
            os.write(ar);

        }

        @Override
        void readFrom(InputStream is) throws IOException {
            byte[] ar = new byte[channel.length * 4];
            IOutils.readFully(is, ar);
            Transformer.byteToFloat(ar, 0, channel.length, channel, 0, true);

        }

        @Override
        void readFrom(DataInput is) throws IOException {
            byte[] ar = new byte[channel.length * 4];
            is.readFully(ar);
            Transformer.byteToFloat(ar, 0, channel.length, channel, 0, true);

        }

        @Override
        public ChannelInfo copy() {
            return new Float(this);
        }

        /**
         * Computes max − sample directly on a copy instead of using process. For example, at 8
         * bits 200.5 becomes 54.5.
         */
        @Override
        public ChannelInfo invert() {
            Float ci = (Float) copy();
            float[] ch = ci.channel;
            int max = (1 << bitsPerSample) - 1;
            for (int i = 0; i < ch.length; i++) {
                // Reads from this channel's array and writes into the copy's array, so the source
                // stays unchanged.
                ch[i] = max - channel[i];
            }
            return ci;
        }

        @Override
        protected ChannelInfo process(SampleMapper mapper) {
            float[] ar = new float[channel.length];
            for (int i = 0; i < ar.length; i++) {
                // mapper.apply is called with the float value, and the result is stored as
                // returned.
                ar[i] = mapper.apply(channel[i]);
            }
            return ChannelInfo.create(name, ar, bitsPerSample, width, height);
        }

        @Override
        protected byte getSampleByte0(int x, int y) {
            int i = rowOffsets[y] + x;
            if (i < channel.length) {
                return (byte) channel[i];
            }
            return 0;
        }

        @Override
        protected double getSampleDouble0(int x, int y) {
            int i = rowOffsets[y] + x;
            if (i < channel.length) {
                return channel[i];
            }
            return 0;
        }

        @Override
        protected long getSampleLong0(int x, int y) {
            int i = rowOffsets[y] + x;
            if (i < channel.length) {
                return (long) channel[i];
            }
            return 0;
        }

        @Override
        protected short getSampleShort0(int x, int y) {
            int i = rowOffsets[y] + x;
            if (i < channel.length) {
                return (short) channel[i];
            }
            return 0;
        }

        @Override
        protected void setSample0(byte b, int x, int y) {
            int i = rowOffsets[y] + x;
            if (i < channel.length) {
                channel[i] = b & 0xff;
            }
        }

        @Override
        protected void setSample0(short sh, int x, int y) {
            int i = rowOffsets[y] + x;
            if (i < channel.length) {
                channel[i] = sh;
            }
        }

        @Override
        protected void setSample0(double d, int x, int y) {
            int i = rowOffsets[y] + x;
            if (i < channel.length) {
                channel[i] = (float) d;
            }
        }

        @Override
        protected void setSample0(long d, int x, int y) {
            int i = rowOffsets[y] + x;
            if (i < channel.length) {
                channel[i] = d;
            }
        }

        @Override
        public int getTypeSize() {
            return 32;
        }

    }

    /**
     * One int per sample, indexed like Byte without a mask. Long reads are unsigned, while int,
     * float and double reads keep the sign.
     */
    public static class Int extends ChannelInfo {
        public final int[] channel;

        public Int(String name, int bits, int width, int height, int[] channel) {
            this(name, bits, width, height, channel, 0);
        }

        public Int(String name, int bits, int width, int height, int[] channel, int dataOffset) {
            super(name, bits, width, height, dataOffset);
            this.channel = channel;
            scanline = width;
            createOffsetts();
        }

        public Int(String name, int bits, int width, int height) {
            super(name, bits, width, height, 0);
            channel = new int[height * width];
            samplesPerByte = 1;
            scanline = width;
            createOffsetts();
        }

        public Int(Int source) {
            super(source.name, source.bitsPerSample, source.width, source.height, source.dataOffset);
            channel = new int[source.channel.length];
            System.arraycopy(source.channel, 0, channel, 0, channel.length);
            samplesPerByte = 1;
            scanline = width;
            createOffsetts();
        }

        @Override
        public int getDataType() {
            return ChannelInfo.TYPE_INT;
        }

        @Override
        protected long size() {
            return width * height;
        }

        @Override
        protected int getSampleInt0(int x, int y) {
            int i = rowOffsets[y] + x;
            if (i < channel.length) {
                return channel[i];
            }
            return 0;
        }

        @Override
        protected float getSampleFloat0(int x, int y) {
            int i = rowOffsets[y] + x;
            if (i < channel.length) {
                // Widening to float keeps only 24 bits of precision, so ints above 16777216 can
                // come back rounded.
                return channel[i];
            }
            return 0;
        }

        @Override
        final protected void setSample0(int d, int x, int y) {
            int i = rowOffsets[y] + x;
            if (i < channel.length) {
                channel[i] = d;
            }
        }

        @Override
        protected void setSample0(float d, int x, int y) {
            int i = rowOffsets[y] + x;
            if (i < channel.length) {
                // (int) truncates toward zero: 2.9 → 2, −2.9 → −2.
                channel[i] = (int) d;
            }
        }

        @Override
        void writeTo(OutputStream os) throws IOException {
            byte[] ar = new byte[channel.length * 4];
            Transformer.intToByte(channel, 0, channel.length, ar, 0, true);
            os.write(ar);
        }

        @Override
        void writeTo(DataOutput os) throws IOException {
            byte[] ar = new byte[channel.length * 4];
            Transformer.intToByte(channel, 0, channel.length, ar, 0, true);
            os.write(ar);

        }

        @Override
        void readFrom(InputStream is) throws IOException {
            byte[] ar = new byte[channel.length * 4];
            IOutils.readFully(is, ar);
            Transformer.byteToInt(ar, 0, channel.length, channel, 0, true);
        }

        @Override
        void readFrom(DataInput is) throws IOException {
            byte[] ar = new byte[channel.length * 4];
            is.readFully(ar);
            Transformer.byteToInt(ar, 0, channel.length, channel, 0, true);

        }

        @Override
        public ChannelInfo copy() {
            return new Int(this);
        }

        @Override
        protected ChannelInfo process(SampleMapper mapper) {
            int[] ar = new int[channel.length];
            for (int i = 0; i < ar.length; i++) {
                ar[i] = mapper.apply(channel[i]);
            }
            return ChannelInfo.create(name, ar, bitsPerSample, width, height);
        }

        @Override
        protected byte getSampleByte0(int x, int y) {
            int i = rowOffsets[y] + x;
            if (i < channel.length) {
                return (byte) channel[i];
            }
            return 0;
        }

        @Override
        protected double getSampleDouble0(int x, int y) {
            int i = rowOffsets[y] + x;
            if (i < channel.length) {
                return channel[i];
            }
            return 0;
        }

        @Override
        protected long getSampleLong0(int x, int y) {
            int i = rowOffsets[y] + x;
            if (i < channel.length) {
                // Long reads are unsigned, so a stored −1 reads as 4294967295.
                return channel[i] & 0xffffffffL;
            }
            return 0;
        }

        @Override
        protected short getSampleShort0(int x, int y) {
            int i = rowOffsets[y] + x;
            if (i < channel.length) {
                return (short) channel[i];
            }
            return 0;
        }

        @Override
        protected void setSample0(byte b, int x, int y) {
            int i = rowOffsets[y] + x;
            if (i < channel.length) {
                channel[i] = b & 0xff;
            }
        }

        @Override
        protected void setSample0(short sh, int x, int y) {
            int i = rowOffsets[y] + x;
            if (i < channel.length) {
                // short input is widened as unsigned, so −1 stores 65535.
                channel[i] = sh & 0xffff;
            }
        }

        @Override
        protected void setSample0(double d, int x, int y) {
            int i = rowOffsets[y] + x;
            if (i < channel.length) {
                channel[i] = (int) d;
            }
        }

        @Override
        protected void setSample0(long d, int x, int y) {
            int i = rowOffsets[y] + x;
            if (i < channel.length) {
                channel[i] = (int) d;
            }
        }

        @Override
        public int getTypeSize() {
            return 32;
        }

    }

    /**
     * Stores 1, 2 or 4 bits per sample in rows of scanline bytes. Reads find the byte with
     * rowOffsets[y] + columnOffsets[x], then shift it right by bitShifts[x] and apply mask. Writes
     * splice the new value into that byte and keep its other bits. The stream helpers walk the
     * same data as a continuous bit sequence through BitInputStream and BitOutputStream.
     */
    public static class PackedByte extends ChannelInfo {
        public final byte[] channel;
        int mask;


        public PackedByte(String name, int bits, int width, int height, byte[] channel) {
            this(name, bits, width, height, channel, 0);
        }

        public PackedByte(String name, int bits, int width, int height, byte[] channel, int dataOffset) {
            super(name, bits, width, height, dataOffset);
            this.channel = channel;
            // Bytes per row, truncated; for example, width 8 at 4 bits gives 4.
            scanline = (width * bits) / 8;
            createOffsetts();
            // 8 / bits: 1 → 8, 2 → 4, 4 → 2 samples per byte.
            samplesPerByte = 8 / bits;
            // At 8 bits packed stays false here, but isPacked is overridden to return true.
            if (bits < 8) {
                packed = true;
            }
            mask = (1 << bits) - 1;
        }

        public void debug() {
            // Grey palette: entry i has red, green and blue all equal to i.
            byte[] b = new byte[256];
            for (int i = 0; i < b.length; i++) {
                b[i] = (byte) i;
            }
            IndexColorModel cm = new IndexColorModel(8, 256, b, b, b);
            // Treats the channel as one byte per pixel, starting at index 0 with a row stride of
            // width, and passes the image to ImagePanel.show.
            MemoryImageSource mis = new MemoryImageSource(width, height, cm, channel, 0, width);
            Toolkit t = Toolkit.getDefaultToolkit();
            Image im = t.createImage(mis);
            ImagePanel.show(im);
        }

        @Override
        public int getDataType() {
            return ChannelInfo.TYPE_BYTE;
        }

        @Override
        public boolean isPacked() {
            return true;
        }

        public PackedByte(String name, int width, int height) {
            this(name, 8, width, height);
        }

        public PackedByte(String name, int bits, int width, int height) {
            super(name, bits, width, height, 0);
            // Allocates a full byte per sample (width · height), more than the packed rows occupy.
            // scanline determines how much of it is laid out as rows.
            channel = new byte[height * width];
            samplesPerByte = 8 / bits;
            scanline = (width * bits) / 8;
            createOffsetts();
            if (bits < 8) {
                packed = true;
            }
            mask = (1 << bits) - 1;
        }

        public PackedByte(PackedByte source) {
            super(source.name, source.bitsPerSample, source.width, source.height, source.dataOffset);
            channel = new byte[source.channel.length];
            System.arraycopy(source.channel, 0, channel, 0, channel.length);
            samplesPerByte = source.samplesPerByte;
            scanline = source.scanline;
            createOffsetts();
            // Copies the packed flag and layout from the source; mask is recomputed from the
            // depth.
            packed = source.packed;
            mask = (1 << bitsPerSample) - 1;
        }

        @Override
        protected long size() {
            return channel.length;
        }

        @Override
        protected int getSampleInt0(int x, int y) {
            // Example for 1 bit: a stored byte of 0b10110000 and x 2 give a shift of 5, and (176
            // >> 5) & 1 = 1.
            int i = rowOffsets[y] + columnOffsets[x];
            if (i < channel.length) {
                int sh = bitShifts[x];
                int value = channel[i];
                return ((value & 0xff) >> sh) & this.mask;
            }
            return 0;
        }

        @Override
        protected void setSample0(int d, int x, int y) {
            // Keeps the bits below sh (before) and those from sh + bitsPerSample upward (after),
            // then ORs in d shifted to sh. For 1 bit, sh 4, a stored 0xFF and d 0: before is 15,
            // after is 224, and the result is 239.
            int i = rowOffsets[y] + columnOffsets[x];
            int sh = bitShifts[x];
            int i1 = channel[i] & 0xff;
            int before = i1 & ((1 << sh) - 1);
            int after = i1 >> (sh + bitsPerSample) << (sh + bitsPerSample);
            i1 = before | (d << sh) | after;
            channel[i] = (byte) i1;
        }

        @Override
        protected void setSample0(float f, int x, int y) {
            int i = rowOffsets[y] + columnOffsets[x];
            int sh = bitShifts[x];
            int i1 = channel[i] & 0xff;
            int before = i1 & ((1 << sh) - 1);
            int after = i1 >> (sh + bitsPerSample) << (sh + bitsPerSample);
            i1 = before | (((int) f) << sh) | after;
            channel[i] = (byte) i1;
        }

        @Override
        protected float getSampleFloat0(int x, int y) {
            int i = rowOffsets[y] + columnOffsets[x];
            if (i < channel.length) {
                int sh = bitShifts[x];
                int value = channel[i];
                return ((value & 0xff) >> sh) & this.mask;
            }
            return 0;
        }

        @Override
        void writeTo(OutputStream os) throws IOException {
            os.write(channel);
        }

        @Override
        void writeTo(DataOutput os) throws IOException {
            os.write(channel);
        }

        @Override
        void readFrom(InputStream is) throws IOException {
            IOutils.readFully(is, channel);
        }

        @Override
        void readFrom(DataInput is) throws IOException {
            is.readFully(channel);

        }

        @Override
        public ChannelInfo copy() {
            return new PackedByte(this);
        }

        @Override
        protected ChannelInfo process(SampleMapper mapper) {
            // Below 8 bits the rows are processed through bit streams; at 8 bits each byte is
            // mapped directly as 0..255.
            if (bitsPerSample < 8) {
                byte[] out = new byte[channel.length];
                byte[] rowin = new byte[scanline];
                byte[] rowout = new byte[scanline];
                try {
                    for (int y = 0; y < height; y++) {
                        // Fills rowin with the first scanline samples of row y as bytes, then
                        // reads rowin back bitsPerSample bits at a time, width times, mapping each
                        // value and writing it bit-packed into rowout.
                        getRow(y, rowin);
                        ByteArrayInputStream bis = new ByteArrayInputStream(rowin);
                        BitInputStream bi = new BitInputStream(bis);
                        bi.setBitsToRead(bitsPerSample);
                        ByteArrayOutputStream2 bos = new ByteArrayOutputStream2(rowout);
                        BitOutputStream bo = new BitOutputStream(bos);
                        bo.setBitsToWrite(bitsPerSample);
                        for (int x = 0; x < width; x++) {
                            int sample = bi.read();
                            sample = mapper.apply(sample);
                            bo.write(sample);
                        }
                        // Copies the mapped row to that row's start in out.
                        System.arraycopy(rowout, 0, out, rowOffsets[y], scanline);
                    }
                } catch (IOException e) {
                    // An IOException is reported through Debug.error, and the partly filled array
                    // is still wrapped and returned.
                    Debug.error(e);
                }
                // create picks PackedByte again for 1, 2 or 4 bits, with the default dataOffset of
                // 0.
                return ChannelInfo.create(name, out, bitsPerSample, width, height);
            } else {
                byte[] out = new byte[channel.length];
                for (int i = 0; i < out.length; i++) {
                    out[i] = (byte) mapper.apply(channel[i] & 0xff);
                }
                return ChannelInfo.create(name, out, bitsPerSample, width, height);
            }
        }

        public ChannelInfo.Byte unpack() {
            // One byte per sample. width · height samples are taken in one continuous sequence
            // from the bit stream, which starts at dataOffset and does not step by scanline.
            byte[] bytes = new byte[width * height];
            InputStream samplesInputStream = getSamplesInputStream();
            int ofs = 0;
            try {
                for (int row = 0; row < height; row++) {
                    for (int col = 0; col < width; col++) {
                        int sample = samplesInputStream.read();
                        // Each value read is stored by a (byte) cast. On IOException the stack
                        // trace is printed and the partial array is returned.
                        bytes[ofs++] = (byte) sample;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return new ChannelInfo.Byte(name, bitsPerSample, width, height, bytes);
        }

        public InputStream getSamplesInputStream() {
            // The stream covers the channel from dataOffset to its end.
            ByteArrayInputStream bis = new ByteArrayInputStream(channel, dataOffset, channel.length - dataOffset);
            BitInputStream bi = new BitInputStream(bis);
            bi.setBitsToRead(bitsPerSample);
            return bi;
        }

        public OutputStream getSamplesOutputStream() {
            // The output stream writes into this channel's own array from its start, without
            // dataOffset.
            ByteArrayOutputStream2 bos = new ByteArrayOutputStream2(channel);
            BitOutputStream bi = new BitOutputStream(bos);
            bi.setBitsToWrite(bitsPerSample);
            return bi;
        }

        @Override
        protected byte getSampleByte0(int x, int y) {
            // The byte, double, long and short getters extract the sample the same way as
            // getSampleInt0 and differ only in the return type.
            int i = rowOffsets[y] + columnOffsets[x];
            if (i < channel.length) {
                int sh = bitShifts[x];
                int value = channel[i];
                return (byte) (((value & 0xff) >> sh) & this.mask);
            }
            return 0;
        }

        @Override
        protected double getSampleDouble0(int x, int y) {
            int i = rowOffsets[y] + columnOffsets[x];
            if (i < channel.length) {
                int sh = bitShifts[x];
                int value = channel[i];
                return ((value & 0xff) >> sh) & this.mask;
            }
            return 0;
        }

        @Override
        protected long getSampleLong0(int x, int y) {
            int i = rowOffsets[y] + columnOffsets[x];
            if (i < channel.length) {
                int sh = bitShifts[x];
                int value = channel[i];
                return ((value & 0xff) >> sh) & this.mask;
            }
            return 0;
        }

        @Override
        protected short getSampleShort0(int x, int y) {
            int i = rowOffsets[y] + columnOffsets[x];
            if (i < channel.length) {
                int sh = bitShifts[x];
                int value = channel[i];
                return (short) (((value & 0xff) >> sh) & this.mask);
            }
            return 0;
        }

        @Override
        protected void setSample0(byte b, int x, int y) {
            int i = rowOffsets[y] + columnOffsets[x];
            int sh = bitShifts[x];
            int i1 = channel[i] & 0xff;
            int before = i1 & ((1 << sh) - 1);
            int after = i1 >> (sh + bitsPerSample) << (sh + bitsPerSample);
            i1 = before | (b << sh) | after;
            channel[i] = (byte) i1;
        }

        @Override
        protected void setSample0(short sh1, int x, int y) {
            int i = rowOffsets[y] + columnOffsets[x];
            int sh = bitShifts[x];
            int i1 = channel[i] & 0xff;
            int before = i1 & ((1 << sh) - 1);
            int after = i1 >> (sh + bitsPerSample) << (sh + bitsPerSample);
            i1 = before | (sh1 << sh) | after;
            channel[i] = (byte) i1;
        }

        @Override
        protected void setSample0(double d, int x, int y) {
            int i = rowOffsets[y] + columnOffsets[x];
            int sh = bitShifts[x];
            int i1 = channel[i] & 0xff;
            int before = i1 & ((1 << sh) - 1);
            int after = i1 >> (sh + bitsPerSample) << (sh + bitsPerSample);
            i1 = before | (((int) d) << sh) | after;
            channel[i] = (byte) i1;
        }

        @Override
        protected void setSample0(long d, int x, int y) {
            int i = rowOffsets[y] + columnOffsets[x];
            int sh = bitShifts[x];
            int i1 = channel[i] & 0xff;
            int before = i1 & ((1 << sh) - 1);
            int after = i1 >> (sh + bitsPerSample) << (sh + bitsPerSample);
            i1 = before | (((int) d) << sh) | after;
            channel[i] = (byte) i1;
        }

        @Override
        public int getTypeSize() {
            return 8;
        }


    }

    /**
     * 16-bit storage. Int, long, float and double reads mask with 0xFFFF, so values come back as
     * 0..65535, while getSampleShort returns the raw signed short. Writes store the low 16 bits of
     * the value.
     */
    public static class Short extends ChannelInfo {
        public final short[] channel;

        public Short(String name, int bits, int width, int height, short[] channel) {
            this(name, bits, width, height, channel, 0);
        }

        public Short(String name, int bits, int width, int height, short[] channel, int dataOffset) {
            super(name, bits, width, height, dataOffset);
            this.channel = channel;
            samplesPerByte = 1;
            // Wrapping an array uses width as the row stride.
            scanline = width;
            createOffsetts();
        }

        public Short(String name, int bits, int width, int height) {
            super(name, bits, width, height, 0);
            channel = new short[height * width];
            samplesPerByte = 1;
            // Allocating uses width · bits / 16 as the row stride, while the array holds width ·
            // height samples. 16 bits give width, and 12 bits with width 100 give 75.
            scanline = (width * bits) / 16;
            createOffsetts();
        }

        public Short(Short source) {
            super(source.name, source.bitsPerSample, source.width, source.height, source.dataOffset);
            channel = new short[source.channel.length];
            System.arraycopy(source.channel, 0, channel, 0, channel.length);
            samplesPerByte = 1;
            // The stride is recomputed in the same way as in the allocating constructor.
            scanline = (width * bitsPerSample) / 16;
            createOffsetts();
        }

        @Override
        public int getDataType() {
            return ChannelInfo.TYPE_USHORT;
        }

        @Override
        protected long size() {
            return width * height;
        }

        @Override
        protected int getSampleInt0(int x, int y) {
            int i = rowOffsets[y] + x;
            if (i < channel.length) {
                return channel[i] & 0xffff;
            }
            return 0;
        }

        @Override
        protected float getSampleFloat0(int x, int y) {
            int i = rowOffsets[y] + x;
            if (i < channel.length) {
                return channel[i] & 0xffff;
            }
            return 0;
        }

        @Override
        final protected void setSample0(int d, int x, int y) {
            int i = rowOffsets[y] + x;
            if (i < channel.length) {
                channel[i] = (short) d;
            }
        }

        @Override
        protected void setSample0(float d, int x, int y) {
            int i = rowOffsets[y] + x;
            if (i < channel.length) {
                channel[i] = (short) d;
            }
        }

        @Override
        void writeTo(OutputStream os) throws IOException {
            byte[] ar = new byte[channel.length * 2];
            Transformer.shortToByte(channel, 0, channel.length, ar, 0, true);
            os.write(ar);
        }

        @Override
        void writeTo(DataOutput os) throws IOException {
            byte[] ar = new byte[channel.length * 2];
            Transformer.shortToByte(channel, 0, channel.length, ar, 0, true);
            os.write(ar);
        }

        @Override
        void readFrom(InputStream is) throws IOException {
            byte[] ar = new byte[channel.length * 2];
            IOutils.readFully(is, ar);
            Transformer.byteToShort(ar, 0, channel.length, channel, 0, true);

        }

        @Override
        void readFrom(DataInput is) throws IOException {
            byte[] ar = new byte[channel.length * 2];
            is.readFully(ar);
            Transformer.byteToShort(ar, 0, channel.length, channel, 0, true);

        }

        @Override
        public ChannelInfo copy() {
            return new Short(this);
        }

        @Override
        protected ChannelInfo process(SampleMapper mapper) {
            short[] ar = new short[channel.length];
            for (int i = 0; i < ar.length; i++) {
                // The signed short value is passed to the mapper, and its result keeps only the
                // low 16 bits.
                ar[i] = (short) mapper.apply(channel[i]);
            }
            return ChannelInfo.create(name, ar, bitsPerSample, width, height);
        }

        @Override
        public ChannelInfo invert() {
            Short ci = (Short) copy();
            short[] ch = ci.channel;
            int max = (1 << bitsPerSample) - 1;
            for (int i = 0; i < ch.length; i++) {
                ch[i] = (short) (max - channel[i]);
            }
            return ci;
        }

        @Override
        protected byte getSampleByte0(int x, int y) {
            int i = rowOffsets[y] + x;
            if (i < channel.length) {
                // Returns the low 8 bits of the stored value.
                return (byte) (channel[i] & 0xffff);
            }
            return 0;
        }

        @Override
        protected double getSampleDouble0(int x, int y) {
            int i = rowOffsets[y] + x;
            if (i < channel.length) {
                return channel[i] & 0xffff;
            }
            return 0;
        }

        @Override
        protected long getSampleLong0(int x, int y) {
            int i = rowOffsets[y] + x;
            if (i < channel.length) {
                return channel[i] & 0xffff;
            }
            return 0;
        }

        @Override
        protected short getSampleShort0(int x, int y) {
            int i = rowOffsets[y] + x;
            if (i < channel.length) {
                return channel[i];
            }
            return 0;
        }

        @Override
        protected void setSample0(byte b, int x, int y) {
            int i = rowOffsets[y] + x;
            if (i < channel.length) {
                // A byte input is sign-extended, so −1 stores 0xFFFF.
                channel[i] = (short) b;
            }
        }

        @Override
        protected void setSample0(short sh, int x, int y) {
            int i = rowOffsets[y] + x;
            if (i < channel.length) {
                channel[i] = sh;
            }
        }

        @Override
        protected void setSample0(double d, int x, int y) {
            int i = rowOffsets[y] + x;
            if (i < channel.length) {
                channel[i] = (short) d;
            }
        }

        @Override
        protected void setSample0(long d, int x, int y) {
            int i = rowOffsets[y] + x;
            if (i < channel.length) {
                channel[i] = (short) d;
            }
        }

        @Override
        public int getTypeSize() {
            return 16;
        }

    }

    /**
     * Message for the IllegalArgumentException thrown by the two depth-checking create factories;
     * the static initializer below assigns it once.
     */
    private static final String badBitsMessage;

    static {
        // XOR-decode the exception message
        char[] b = "".toCharArray();
        // Each character is XORed with one of five key characters picked by j % 5, so the key
        // pattern repeats every five characters.
        for (int j = 0; j < b.length; j++) {
            char c;
            switch (j % 5) {
                case 0:
                    c = '\020';
                    break;
                case 1:
                    c = '8';
                    break;
                case 2:
                    c = 'F';
                    break;
                case 3:
                    c = '>';
                    break;
                default:
                    c = '|';
            }
            b[j] ^= c;
        }
        // The result is interned, so equal strings share one instance.
        badBitsMessage = (new String(b)).intern();
    }
}
