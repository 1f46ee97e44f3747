/*
 * Models one twelve-byte directory entry. The reading constructor decodes tag, type and count in
 * the given byte order. It takes the value bytes either from the entry's last four bytes or, when
 * they are longer, from the offset those bytes hold, then puts the file pointer back so the
 * directory can keep reading. The `data` array is the shared state: every typed getter reads it
 * through bytes(), which fills it on first use for factory-made entries, and the setValue
 * overloads replace it along with count. toInt and putInt convert between ints and bytes in INTEL
 * or MOTOROLA order for every read and write path, and writeRawValue puts `data` back at
 * valueOffset.
 */
package com.cytania.reader.tiff;

import com.cytania.uio.RandomAccessIO;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.RandomAccessRO;
import com.cytania.uio.blob.Blob;

import java.io.IOException;

/**
 * One entry of an image file directory: tag, field type, count and the value bytes
 * (read from the entry itself when they fit into four bytes, else from valueOffset).
 */
public class IFDEntry {
    /** bytes per value for the field types 1..13 */
    static final int[] TYPE_SIZES = {0, 1, 1, 2, 4, 8, 1, 1, 2, 4, 8, 4, 8, 4};

    /**
     * Indexed by type number, so index 0 is an empty filler; getTypeAsString prints the bare
     * number for any type outside 1..13.
     */
    private static final String[] TYPE_NAMES = {"", "BYTE", "ASCII", "SHORT", "LONG", "RATIONAL", "SBYTE",
            "UNDEFINED", "SSHORT", "SLONG", "SRATIONAL", "FLOAT", "DOUBLE", "IFD"};

    /**
     * The tag as read; getTag prefers the meta's tag when meta is set, so sorting and toString
     * follow the meta.
     */
    public int tag;
    public int type;
    /** number of values */
    public int count;
    /** position of the value bytes in the input */
    public long valueOffset;
    /** position of the entry itself (updated when its directory is saved) */
    long entryOffset;
    public ImageFileDirectory parent;
    /** the directory holding the entry */
    ImageFileDirectory ifd;
    public IFDEntryMeta meta;
    /** the value bytes in the file's byte order, null if they could not be read */
    byte[] data;
    /**
     * Entries built with the no-argument constructor use MOTOROLA; every toInt and putInt of this
     * entry goes by this order.
     */
    int byteOrder = TiffImageFileHeader.MOTOROLA;
    /**
     * Stays null when the reading constructor got an input that is not a RandomAccessRO;
     * writeRawValue also needs it to be a RandomAccessIO.
     */
    RandomAccessRO in;

    public IFDEntry() {
    }

    /** the header of an entry made by the IFD_Entry factory (generation B) */
    IFDEntry(int tag, int type, int count, int byteOrder) {
        // Only the header is set: data and valueOffset stay empty until bytes() fills data for an
        // IFD_Entry.
        this.tag = tag;
        this.type = type;
        this.count = count;
        this.byteOrder = byteOrder;
    }

    /**
     * This entry as the IFD_Entry of its type, holding the same values and positions; this entry
     * itself if the factory makes none for its type.
     */
    IFDEntry toIFD_Entry() {
        // Nothing to convert when the values were never read or the entry already is an IFD_Entry,
        // so calling this twice returns the same object.
        if (data == null || this instanceof IFD_Entry) {
            return this;
        }
        // The factory gets the four value bytes as they stand in the entry: the offset in the
        // entry's byte order when the values lie outside, else the values left-aligned with zero
        // padding, e.g. SHORT count 1 with data {00 2A} gives {00 2A 00 00}.
        byte[] four = new byte[4];
        if (isOffset()) {
            putInt(four, 0, 4, (int) valueOffset, byteOrder);
        } else {
            System.arraycopy(data, 0, four, 0, data.length);
        }
        // The full value bytes go along as a blob, so the factory needs no input to read them.
        IFD_Entry g = new IFD_EntryFactory().createEntry(tag, type, count, byteOrder, four, new Blob.BaBlob(data));
        if (g == null) {
            return this;
        }
        // Copying positions, parent, meta, data and input makes the new entry read and write the
        // same bytes as this one.
        IFDEntry e = g;
        e.valueOffset = valueOffset;
        e.entryOffset = g.entryOffset = entryOffset;
        e.parent = parent;
        e.meta = meta;
        e.data = data;
        e.in = in;
        return g;
    }

    /**
     * Reads the 12-byte entry at the current position of the input.
     */
    IFDEntry(RandomAccessInput in, ImageFileDirectory parent, int byteOrder) throws IOException {
        this.in = in instanceof RandomAccessRO ? (RandomAccessRO) in : null;
        this.parent = parent;
        this.byteOrder = byteOrder;
        byte[] b = new byte[12];
        // The entry's start serves three uses: entryOffset, the inline valueOffset pos + 8, and
        // the seek back to pos + 12.
        long pos = in.getFilePointer();
        entryOffset = pos;
        in.readFully(b);
        tag = toInt(b, 0, 2, byteOrder);
        type = toInt(b, 2, 2, byteOrder);
        count = toInt(b, 4, 4, byteOrder);
        // Done in long so a large count cannot overflow; count is a signed int, so a count with
        // its top bit set gives a negative size.
        long size = (long) getFieldLength() * count;
        // Up to four value bytes sit inline in the entry's last four bytes, e.g. SHORT count 2 (4
        // bytes) or BYTE count 3 (3 bytes); a size of 0 gives an empty array.
        if (size <= 4 && size >= 0) {
            valueOffset = pos + 8;
            data = new byte[(int) size];
            System.arraycopy(b, 8, data, 0, data.length);
        } else {
            // The stored offset is unsigned 32 bits, so the mask keeps offsets above 2 GiB
            // positive.
            valueOffset = toInt(b, 8, 4, byteOrder) & 0xffffffffL;
            // Values are read only when the size is positive, fits an array and ends inside the
            // input; otherwise data stays null, which isValid and getValue report.
            if (size > 0 && size <= Integer.MAX_VALUE && valueOffset + size <= in.length()) {
                data = new byte[(int) size];
                in.seek(valueOffset);
                in.readFully(data);
                // Back to the byte after this entry, where the next entry of the directory starts.
                in.seek(pos + 12);
            }
        }
    }

    /**
     * The value bytes; for an entry made by the IFD_Entry factory (not read from a file) taken from
     * its raw value on first use.
     */
    byte[] bytes() {
        // A clone takes its type and count from the clone; its bytes come from the cloned entry,
        // in that entry's byte order, or are encoded from the clone's value array in this entry's
        // order.
        if (data == null && this instanceof IFDEntryClone) {
            IFDEntryClone c = (IFDEntryClone) this;
            type = c.getType();
            count = c.getCount();
            if (c.value == null) {
                byteOrder = c.entry.byteOrder;
                data = c.entry.bytes();
            } else {
                data = encode(c.value);
            }
        }
        // The size comes from type and count, not from the raw value's length, so a shorter raw
        // value is padded and a longer one cut.
        if (data == null && this instanceof IFD_Entry) {
            byte[] raw = ((IFD_Entry) this).getRawValue();
            long size = (long) getFieldLength() * count;
            if (raw != null && size >= 0 && size <= Integer.MAX_VALUE) {
                // a value stored shorter than count x size (a text without its ending zero) ends in zeros
                data = new byte[(int) size];
                System.arraycopy(raw, 0, data, 0, Math.min(raw.length, data.length));
            }
        }
        return data;
    }

    /** the bytes of a value array (byte[], short[], int[], float[], double[]) in this entry's byte order */
    private byte[] encode(Object v) {
        // A copy, so later changes to the caller's array do not reach data.
        if (v instanceof byte[]) {
            return (byte[]) ((byte[]) v).clone();
        }
        int n = java.lang.reflect.Array.getLength(v);
        // Two bytes per short, eight per double, four for ints and floats; floats are stored
        // through their int bits.
        int size = v instanceof short[] ? 2 : v instanceof double[] ? 8 : 4;
        byte[] b = new byte[n * size];
        for (int i = 0; i < n; i++) {
            long x = v instanceof short[] ? ((short[]) v)[i] : v instanceof int[] ? ((int[]) v)[i]
                    : v instanceof float[] ? Float.floatToIntBits(((float[]) v)[i]) : Double.doubleToLongBits(((double[]) v)[i]);
            // Eight-byte values are written as two four-byte halves: in INTEL order the high half
            // goes at +4, in MOTOROLA at +0, so all eight bytes follow one order.
            if (size == 8) {
                putInt(b, 8 * i + (byteOrder == TiffImageFileHeader.INTEL ? 4 : 0), 4, (int) (x >>> 32), byteOrder);
                putInt(b, 8 * i + (byteOrder == TiffImageFileHeader.INTEL ? 0 : 4), 4, (int) x, byteOrder);
            } else {
                putInt(b, i * size, size, (int) x, byteOrder);
            }
        }
        return b;
    }

    /**
     * Builds the value most significant byte first, walking the bytes backwards for INTEL: bytes
     * 01 02 give 0x0201 = 513 for INTEL and 0x0102 = 258 for MOTOROLA. Sizes under 4 are never
     * sign-extended; size 4 may give a negative int.
     */
    static int toInt(byte[] b, int off, int size, int byteOrder) {
        int v = 0;
        for (int i = 0; i < size; i++) {
            int k = byteOrder == TiffImageFileHeader.INTEL ? off + size - 1 - i : off + i;
            v = (v << 8) | (b[k] & 0xff);
        }
        return v;
    }

    /**
     * Writes the low size bytes of v, least significant first at off for INTEL, last at off + size
     * - 1 for MOTOROLA: 258 with size 2 becomes 01 02 in MOTOROLA, 02 01 in INTEL.
     */
    static void putInt(byte[] b, int off, int size, int v, int byteOrder) {
        for (int i = 0; i < size; i++) {
            int k = byteOrder == TiffImageFileHeader.INTEL ? off + i : off + size - 1 - i;
            b[k] = (byte) (v >> (8 * i));
        }
    }

    public int getTag() {
        return meta != null ? meta.getTag() : tag;
    }

    public int getType() {
        return type;
    }

    public int getCount() {
        return count;
    }

    public long getValueOffset() {
        return valueOffset;
    }

    public long getEntryOffset() {
        return entryOffset;
    }

    public RandomAccessRO getIn() {
        return in;
    }

    public void setIn(RandomAccessRO in) {
        this.in = in;
    }

    /** reads what the entry needs beyond its 12 bytes (the values are read with the entry) */
    void init() throws IOException {
    }

    public void setValueOffset(long offset) {
        valueOffset = offset;
    }

    /** entries sort by tag */
    public int compareTo(IFDEntry other) {
        // Tags are unsigned 16-bit values, so the difference cannot overflow.
        return getTag() - other.getTag();
    }

    /** bytes of one value of this entry's type */
    public int getFieldLength() {
        // Unknown types count as one byte per value, so size checks still give a number.
        return type > 0 && type < TYPE_SIZES.length ? TYPE_SIZES[type] : 1;
    }

    /** true if the value bytes lie outside the entry */
    public boolean isOffset() {
        // Computed in long: RATIONAL count 1 is 8 bytes, more than 4, so it lies outside; SHORT
        // count 2 is exactly 4 and stays inline.
        return (long) getFieldLength() * count > 4;
    }

    boolean isValid() {
        byte[] data = bytes();
        // Goes through bytes(), so a factory-made entry gets its data filled by this check.
        return data != null && type > 0 && type < TYPE_SIZES.length;
    }

    public String getTypeAsString() {
        return type > 0 && type < TYPE_NAMES.length ? TYPE_NAMES[type] : String.valueOf(type);
    }

    public byte[] getRawValue() throws IOException {
        // Hands out the data field as stored, without going through bytes().
        return data;
    }

    /** writes the value bytes back to where they were read from */
    public void writeRawValue() throws IOException {
        // Needs a writable input and value bytes; for an inline value valueOffset is pos + 8, so
        // the entry's own value field is overwritten.
        if (!(in instanceof RandomAccessIO) || data == null) {
            throw new IOException("Entry " + getTag() + " cannot be written");
        }
        in.seek(valueOffset);
        ((RandomAccessIO) in).write(data);
    }

    public void writeValue() throws IOException {
        writeRawValue();
    }

    public void setValue(byte[] value) {
        // count becomes the byte count; type is left as it is.
        data = (byte[]) value.clone();
        count = value.length;
    }

    public void setValue(short[] value) {
        // Encoded in this entry's byte order; type is not changed, so it must already match the
        // values.
        data = new byte[value.length * 2];
        for (int i = 0; i < value.length; i++) {
            putInt(data, 2 * i, 2, value[i], byteOrder);
        }
        count = value.length;
    }

    /** LONG values, or numerator/denominator pairs for rationals */
    public void setValue(int[] value) {
        data = new byte[value.length * 4];
        for (int i = 0; i < value.length; i++) {
            putInt(data, 4 * i, 4, value[i], byteOrder);
        }
        // Rationals take two ints per value, so {72, 1} as RATIONAL gives count 1.
        count = type == 5 || type == 10 ? value.length / 2 : value.length;
    }

    public void setValue(float[] value) {
        // Floats are stored as their int bits; count is the array length, since a FLOAT type is
        // not a rational.
        int[] bits = new int[value.length];
        for (int i = 0; i < value.length; i++) {
            bits[i] = Float.floatToIntBits(value[i]);
        }
        setValue(bits);
    }

    public void setValue(double[] value) {
        // Same half-by-half layout as encode, so decodeValue reads it back.
        data = new byte[value.length * 8];
        for (int i = 0; i < value.length; i++) {
            long v = Double.doubleToLongBits(value[i]);
            putInt(data, 8 * i + (byteOrder == TiffImageFileHeader.INTEL ? 4 : 0), 4, (int) (v >>> 32), byteOrder);
            putInt(data, 8 * i + (byteOrder == TiffImageFileHeader.INTEL ? 0 : 4), 4, (int) v, byteOrder);
        }
        count = value.length;
    }

    /**
     * The values as ints (unsigned for BYTE, SHORT, LONG; numerator/denominator pairs for rationals).
     */
    public int[] getInts() {
        byte[] data = bytes();
        if (data == null) {
            return null;
        }
        // Only SBYTE and SSHORT need sign extension; SLONG already comes out signed from a
        // four-byte toInt. Rationals are read as four-byte halves: RATIONAL 72/1 gives {72, 1}.
        // Trailing bytes short of a full value are dropped.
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
                // E.g. SBYTE 0xFF becomes -1 and SSHORT 0x8000 becomes -32768.
                x = size == 1 ? (byte) x : (short) x;
            }
            v[i] = x;
        }
        return v;
    }

    public int getInt() {
        int[] v = getInts();
        // -1 stands for both a missing and an empty value.
        return v != null && v.length > 0 ? v[0] : -1;
    }

    public String getString() {
        byte[] data = bytes();
        if (data == null) {
            return null;
        }
        int n = 0;
        // The text ends at the first zero byte, or at the array's end if there is none.
        while (n < data.length && data[n] != 0) {
            n++;
        }
        try {
            // ISO-8859-1 maps each byte to one char, so byte values 128..255 keep their codes.
            return new String(data, 0, n, "ISO-8859-1");
        } catch (java.io.UnsupportedEncodingException e) {
            // Falls back to the platform's default charset.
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
            // A zero denominator leaves null at that index, so callers must check each element:
            // {1, 0, 3, 2} gives [null, 3/2].
            if (v[2 * i + 1] == 0) {
                continue;
            }
            r[i] = type == 10 ? new SRational(v[2 * i], v[2 * i + 1]) : new Rational(v[2 * i], v[2 * i + 1]);
        }
        return r;
    }

    /**
     * The value decoded by type: String (ASCII), byte[] (BYTE, SBYTE, UNDEFINED), short[] (SHORT,
     * SSHORT), int[] (LONG, SLONG, IFD; numerator/denominator pairs for rationals), float[], double[].
     */
    public Object getValue() throws IOException {
        return decodeValue();
    }

    Object decodeValue() throws IOException {
        // Unlike the other getters this throws instead of returning null when the bytes are
        // missing.
        byte[] data = bytes();
        if (data == null) {
            throw new IOException("Value of entry " + tag + " not readable");
        }
        switch (type) {
            case 2:
                return getString();
            case 1:
            case 6:
            case 7:
                return data.clone();
            case 3:
            // Narrowing keeps the 16-bit pattern, so SHORT 65535 comes back as (short) -1.
            case 8: {
                int[] v = getInts();
                short[] s = new short[v.length];
                for (int i = 0; i < v.length; i++) {
                    s[i] = (short) v[i];
                }
                return s;
            }
            // getInts reads four-byte values, which here are the float bits.
            case 11: {
                int[] v = getInts();
                float[] f = new float[v.length];
                for (int i = 0; i < f.length; i++) {
                    f[i] = Float.intBitsToFloat(v[i]);
                }
                return f;
            }
            case 12: {
                // Built from two four-byte halves as setValue(double[]) writes them; the low half
                // is masked so its sign cannot spill into the high bits.
                double[] d = new double[data.length / 8];
                for (int i = 0; i < d.length; i++) {
                    long hi = toInt(data, i * 8 + (byteOrder == TiffImageFileHeader.INTEL ? 4 : 0), 4, byteOrder);
                    long lo = toInt(data, i * 8 + (byteOrder == TiffImageFileHeader.INTEL ? 0 : 4), 4, byteOrder);
                    d[i] = Double.longBitsToDouble((hi << 32) | (lo & 0xffffffffL));
                }
                return d;
            }
            // Covers LONG, SLONG, RATIONAL, SRATIONAL, IFD and unknown types.
            default:
                return getInts();
        }
    }

    /** the meta description of this entry's tag */
    public IFDEntryMeta getEntryMeta() {
        // Without a meta of its own, the entry looks it up by its raw tag.
        return meta != null ? meta : IFDEntryMeta.getMeta(tag);
    }

    /**
     * The description of a single integer value from the tag's meta (its named values or bit
     * fields), or null.
     */
    public String getDescription() {
        byte[] data = bytes();
        // Only a single integer value gets a description: ASCII, rational and types above 10
        // (FLOAT, DOUBLE, IFD) return null.
        if (count != 1 || type == 2 || type == 5 || type == 10 || type > 10 || data == null) {
            return null;
        }
        return getEntryMeta().getDesription(getInt());
    }

    public String toString() {
        // E.g. "256 SHORT[1]".
        return getTag() + " " + getTypeAsString() + "[" + getCount() + "]";
    }
}
