/*
 * Writes a stream of samples into a rectangle of a channel's backing array, left to right and then
 * top to bottom. The base class keeps the cursor and the rectangle bounds, and each subclass binds
 * one array type and keeps the row offset that seekRow computes. Callers write one sample per
 * writeNextSample call and stop when hasMoreSamples turns false; reset returns the cursor to the
 * first row.
 */
package com.cytania.reader.pro.image;

import com.cytania.java.geom.IRectangle;

public abstract class SampleWriter {
    protected int x, y;
    /**
     * Both end coordinates are inclusive: with startX 0 and endX 3, a row takes four samples at x
     * 0 to 3 before writeNextSample moves to the next row.
     */
    protected final int startX, endX;
    protected final int startY, endY;
    protected ChannelInfo cinfo;

    public SampleWriter(ChannelInfo cinfo) {
        this(cinfo, new IRectangle(0, 0, cinfo.width, cinfo.height));
    }

    public SampleWriter(ChannelInfo info, IRectangle rectangle) {
        this.cinfo = info;
        this.startX = rectangle.x;
        this.startY = rectangle.y;
        this.endX = rectangle.x2;
        this.endY = rectangle.y2;
        y = startY;
        x = startX;
        // seekRow runs here, before the subclass constructor assigns its array; it only needs
        // cinfo.width, which is already set.
        seekRow(y);
    }

    public abstract void writeNextSample(int value);

    /**
     * Stays true through the whole last row: on row endY it holds until x passes endX, so for a
     * rectangle from (0,0) to (3,1) it turns false after the eighth sample.
     */
    public boolean hasMoreSamples() {
        // writeNextSample does not check this; the caller must stop once this returns false.
        return (y < endY || x <= endX);
    }

    public abstract void seekRow(int row);

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public void reset() {
        this.x = 0;
        // seekRow sets x back to startX, so the 0 written just before does not survive.
        seekRow(startY);
    }

    static public class Byte extends SampleWriter {
        byte[] channel;
        /**
         * No initializer, so the value seekRow stores during the superclass constructor is not
         * overwritten when this class's fields are initialized.
         */
        int rowOffset;

        public Byte(ChannelInfo.PackedByte pb) {
            super(pb);
            channel = pb.channel;
        }

        public Byte(ChannelInfo.PackedByte pb, IRectangle rectangle) {
            super(pb, rectangle);
            channel = pb.channel;
        }

        @Override
        public void seekRow(int y) {
            x = startX;
            this.y = y;
            // The array is row-major with a stride of the full channel width, even when the
            // rectangle is narrower: with width 100, row 2 and x 5, the index is 205.
            rowOffset = y * cinfo.width;
        }

        @Override
        public void writeNextSample(int value) {
            // Moving to the next row happens on the next write, so after a row's last sample x
            // stays at endX + 1 until another sample arrives.
            if (x > endX)
                seekRow(y + 1);
            // Only the low 8 bits are kept: 300 is stored as 44.
            channel[rowOffset + x++] = (byte) value;
        }
    }

    static public class Short extends SampleWriter {
        short[] channel;
        int rowOffset;

        public Short(ChannelInfo.Short pb) {
            super(pb);
            channel = pb.channel;
        }

        public Short(ChannelInfo.Short pb, IRectangle rectangle) {
            super(pb, rectangle);
            channel = pb.channel;
        }

        @Override
        public void seekRow(int y) {
            x = startX;
            this.y = y;
            rowOffset = y * cinfo.width;
        }

        @Override
        public void writeNextSample(int value) {
            if (x > endX)
                seekRow(y + 1);
            // Only the low 16 bits are kept.
            channel[rowOffset + x++] = (short) value;
        }
    }

    static public class Int extends SampleWriter {
        int[] channel;
        int rowOffset;

        public Int(ChannelInfo.Int pb) {
            super(pb);
            channel = pb.channel;
        }

        public Int(ChannelInfo.Int pb, IRectangle rectangle) {
            super(pb, rectangle);
            channel = pb.channel;
        }

        @Override
        public void seekRow(int y) {
            x = startX;
            this.y = y;
            rowOffset = y * cinfo.width;
        }

        @Override
        public void writeNextSample(int value) {
            if (x > endX)
                seekRow(y + 1);
            channel[rowOffset + x++] = value;
        }
    }

    static public class Float extends SampleWriter {
        float[] channel;
        int rowOffset;

        public Float(ChannelInfo.Float pb) {
            super(pb);
            channel = pb.channel;
        }

        public Float(ChannelInfo.Float pb, IRectangle rectangle) {
            super(pb, rectangle);
            channel = pb.channel;
        }

        @Override
        public void seekRow(int y) {
            x = startX;
            this.y = y;
            rowOffset = y * cinfo.width;
        }

        @Override
        public void writeNextSample(int value) {
            if (x > endX)
                seekRow(y + 1);
            // The int is widened to float, so values above 16777216 in magnitude can lose
            // precision.
            channel[rowOffset + x++] = value;
        }

        public void writeNextSample(float value) {
            if (x > endX)
                seekRow(y + 1);
            channel[rowOffset + x++] = value;
        }
    }

    static public class Double extends SampleWriter {
        double[] channel;
        int rowOffset;

        public Double(ChannelInfo.Double pb) {
            super(pb);
            channel = pb.channel;
        }

        public Double(ChannelInfo.Double pb, IRectangle rectangle) {
            super(pb, rectangle);
            channel = pb.channel;
        }

        @Override
        public void seekRow(int y) {
            x = startX;
            this.y = y;
            rowOffset = y * cinfo.width;
        }

        @Override
        public void writeNextSample(int value) {
            if (x > endX)
                seekRow(y + 1);
            channel[rowOffset + x++] = value;
        }

        public void writeNextSample(double value) {
            if (x > endX)
                seekRow(y + 1);
            channel[rowOffset + x++] = value;
        }
    }
}
