package com.cytania.reader.tiff;

import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/**
 * One entry of an image file directory: tag, field type, count and the value bytes
 * (read from the entry itself when they fit into four bytes, else from valueOffset).
 */
public class IFDEntry {
    /** bytes per value for the field types 1..13 */
    static final int[] TYPE_SIZES = {0, 1, 1, 2, 4, 8, 1, 1, 2, 4, 8, 4, 8, 4};

    private static final String[] TYPE_NAMES = {"", "BYTE", "ASCII", "SHORT", "LONG", "RATIONAL", "SBYTE",
            "UNDEFINED", "SSHORT", "SLONG", "SRATIONAL", "FLOAT", "DOUBLE", "IFD"};

    public int tag;
    public int type;
    /** number of values */
    public int length;
    /** position of the value bytes in the input */
    public long valueOffset;
    /** position of the entry itself (updated when its directory is saved) */
    long entryOffset;
    public ImageFileDirectory parent;
    /** the value bytes in the file's byte order, null if they could not be read */
    byte[] data;
    int byteOrder;
    RandomAccessInput in;

    public IFDEntry() {
    }

    /**
     * Reads the 12-byte entry at the current position of the input.
     */
    IFDEntry(RandomAccessInput in, ImageFileDirectory parent, int byteOrder) throws IOException {
        this.in = in;
        this.parent = parent;
        this.byteOrder = byteOrder;
        byte[] b = new byte[12];
        long pos = in.getFilePointer();
        entryOffset = pos;
        in.readFully(b);
        tag = toInt(b, 0, 2, byteOrder);
        type = toInt(b, 2, 2, byteOrder);
        length = toInt(b, 4, 4, byteOrder);
        long size = (long) getFieldLength() * length;
        if (size <= 4 && size >= 0) {
            valueOffset = pos + 8;
            data = new byte[(int) size];
            System.arraycopy(b, 8, data, 0, data.length);
        } else {
            valueOffset = toInt(b, 8, 4, byteOrder) & 0xffffffffL;
            if (size > 0 && size <= Integer.MAX_VALUE && valueOffset + size <= in.length()) {
                data = new byte[(int) size];
                in.seek(valueOffset);
                in.readFully(data);
                in.seek(pos + 12);
            }
        }
    }

    static int toInt(byte[] b, int off, int size, int byteOrder) {
        int v = 0;
        for (int i = 0; i < size; i++) {
            int k = byteOrder == TiffImageFileHeader.INTEL ? off + size - 1 - i : off + i;
            v = (v << 8) | (b[k] & 0xff);
        }
        return v;
    }

    static void putInt(byte[] b, int off, int size, int v, int byteOrder) {
        for (int i = 0; i < size; i++) {
            int k = byteOrder == TiffImageFileHeader.INTEL ? off + i : off + size - 1 - i;
            b[k] = (byte) (v >> (8 * i));
        }
    }

    public int getTag() {
        return tag;
    }

    public int getType() {
        return type;
    }

    public int getCount() {
        return length;
    }

    public long getValueOffset() {
        return valueOffset;
    }

    public long getEntryOffset() {
        return entryOffset;
    }

    public RandomAccessInput getIn() {
        return in;
    }

    /** bytes of one value of this entry's type */
    public int getFieldLength() {
        return type > 0 && type < TYPE_SIZES.length ? TYPE_SIZES[type] : 1;
    }

    /** true if the value bytes lie outside the entry */
    public boolean isOffset() {
        return (long) getFieldLength() * length > 4;
    }

    public boolean isValid() {
        return data != null && type > 0 && type < TYPE_SIZES.length;
    }

    public String getTypeAsString() {
        return type > 0 && type < TYPE_NAMES.length ? TYPE_NAMES[type] : String.valueOf(type);
    }

    public byte[] getRawValue() {
        return data;
    }

    /**
     * The values as ints (unsigned for BYTE, SHORT, LONG; numerator/denominator pairs for rationals).
     */
    public int[] getInts() {
        if (data == null) {
            return null;
        }
        int size = getFieldLength();
        boolean signed = type == 6 || type == 8;
        int n = data.length / size;
        if (type == 5 || type == 10) {
            size = 4;
            n = data.length / 4;
        }
        int[] v = new int[n];
        for (int i = 0; i < n; i++) {
            int x = toInt(data, i * size, size, byteOrder);
            if (signed) {
                x = size == 1 ? (byte) x : (short) x;
            }
            v[i] = x;
        }
        return v;
    }

    public int getInt() {
        int[] v = getInts();
        return v != null && v.length > 0 ? v[0] : -1;
    }

    public String getString() {
        if (data == null) {
            return null;
        }
        int n = 0;
        while (n < data.length && data[n] != 0) {
            n++;
        }
        try {
            return new String(data, 0, n, "ISO-8859-1");
        } catch (java.io.UnsupportedEncodingException e) {
            return new String(data, 0, n);
        }
    }

    public Rational[] getRationals() {
        int[] v = getInts();
        if (v == null || (type != 5 && type != 10)) {
            return null;
        }
        Rational[] r = new Rational[v.length / 2];
        for (int i = 0; i < r.length; i++) {
            if (v[2 * i + 1] == 0) {
                continue;
            }
            r[i] = type == 10 ? new SRational(v[2 * i], v[2 * i + 1]) : new Rational(v[2 * i], v[2 * i + 1]);
        }
        return r;
    }

    /**
     * The value decoded by type: String (ASCII), Rational[] (rationals), byte[] (UNDEFINED),
     * float[]/double[], else int[].
     */
    public Object getValue() {
        switch (type) {
            case 2:
                return getString();
            case 5:
            case 10:
                return getRationals();
            case 7:
                return data;
            case 11: {
                int[] v = getInts();
                float[] f = new float[v == null ? 0 : v.length];
                for (int i = 0; i < f.length; i++) {
                    f[i] = Float.intBitsToFloat(v[i]);
                }
                return f;
            }
            case 12: {
                double[] d = new double[data == null ? 0 : data.length / 8];
                for (int i = 0; i < d.length; i++) {
                    long hi = toInt(data, i * 8 + (byteOrder == TiffImageFileHeader.INTEL ? 4 : 0), 4, byteOrder);
                    long lo = toInt(data, i * 8 + (byteOrder == TiffImageFileHeader.INTEL ? 0 : 4), 4, byteOrder);
                    d[i] = Double.longBitsToDouble((hi << 32) | (lo & 0xffffffffL));
                }
                return d;
            }
            default:
                return getInts();
        }
    }

    public String toString() {
        return tag + " " + getTypeAsString() + "[" + length + "]";
    }
}
