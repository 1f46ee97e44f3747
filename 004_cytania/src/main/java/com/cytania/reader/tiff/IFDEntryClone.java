/*
 * Wraps another IFD entry so that its tag, type, description and metadata come from that source
 * while the value, element count and input stream can be replaced locally. One constructor wraps
 * an existing entry and copies its value offset. The others build a bare IFDEntry from metadata
 * and a type code, then store a typed array through the matching setValue, which checks the array
 * kind against the type. Getters return the local value or input when set and otherwise fall back
 * to the source. Writing the value directly always throws IOException.
 */
package com.cytania.reader.tiff;

import com.cytania.uio.RandomAccessRO;

import java.io.IOException;

public class IFDEntryClone extends IFDEntry {
    IFDEntry source;
    Object value;
    private static String[] strings;

    // decodes the scrambled message strings
    static {
        String[] strArr = new String[3];
        char[] buf = "".toCharArray();
        int pos = 0;
        int len = buf.length;
        while (pos < len) {
            char ch = buf[pos];
            int i;
            switch (pos % 5) {
                case 0:
                    i = 106;
                    break;
                case 1:
                    i = 6;
                    break;
                case 2:
                    i = 61;
                    break;
                case 3:
                    i = 2;
                    break;
                default:
                    i = 115;
                    break;
            }
            buf[pos] = (char) (ch ^ i);
            pos++;
        }
        strArr[0] = new String(buf).intern();
        char[] buf3 = "".toCharArray();
        int pos2 = 0;
        int len2 = buf3.length;
        while (pos2 < len2) {
            char ch2 = buf3[pos2];
            int i2;
            switch (pos2 % 5) {
                case 0:
                    i2 = 106;
                    break;
                case 1:
                    i2 = 6;
                    break;
                case 2:
                    i2 = 61;
                    break;
                case 3:
                    i2 = 2;
                    break;
                default:
                    i2 = 115;
                    break;
            }
            buf3[pos2] = (char) (ch2 ^ i2);
            pos2++;
        }
        strArr[1] = new String(buf3).intern();
        char[] buf5 = "".toCharArray();
        int pos3 = 0;
        int len3 = buf5.length;
        while (pos3 < len3) {
            char ch3 = buf5[pos3];
            int i3;
            switch (pos3 % 5) {
                case 0:
                    i3 = 106;
                    break;
                case 1:
                    i3 = 6;
                    break;
                case 2:
                    i3 = 61;
                    break;
                case 3:
                    i3 = 2;
                    break;
                default:
                    i3 = 115;
                    break;
            }
            buf5[pos3] = (char) (ch3 ^ i3);
            pos3++;
        }
        strArr[2] = new String(buf5).intern();
        strings = strArr;
    }

    /**
     * Sharing the source's value offset keeps the clone pointing at the same stored data until
     * setValueOffset moves it.
     */
    public IFDEntryClone(IFDEntry base) {
        this.source = base;
        this.valueOffset = base.valueOffset;
    }

    /**
     * The length argument is stored as the new source's type code, so setValue validates the array
     * against it; a code that does not accept bytes throws IllegalArgumentException from the
     * constructor.
     */
    public IFDEntryClone(IFDEntryMeta meta, int length, byte[] values) {
        this.source = new IFDEntry();
        this.source.entryMeta = meta;
        this.source.type = length;
        setValue(values);
    }

    public IFDEntryClone(IFDEntryMeta meta, int length, short[] values) {
        this.source = new IFDEntry();
        this.source.entryMeta = meta;
        this.source.type = length;
        setValue(values);
    }

    public IFDEntryClone(IFDEntryMeta meta, int length, int[] values) {
        this.source = new IFDEntry();
        this.source.entryMeta = meta;
        this.source.type = length;
        setValue(values);
    }

    public IFDEntryClone(IFDEntryMeta meta, int length, float[] values) {
        this.source = new IFDEntry();
        this.source.entryMeta = meta;
        this.source.type = length;
        setValue(values);
    }

    public IFDEntryClone(IFDEntryMeta meta, int length, double[] values) {
        this.source = new IFDEntry();
        this.source.entryMeta = meta;
        this.source.type = length;
        setValue(values);
    }

    void prepareWrite() throws IOException {
    }

    boolean isLoaded() {
        return this.source.isLoaded();
    }

    /**
     * A stream set through setIn takes priority; without one the clone reads through the source's
     * stream.
     */
    public RandomAccessRO getIn() {
        return this.in == null ? this.source.getIn() : this.in;
    }

    public void setIn(RandomAccessRO in) {
        this.in = in;
    }

    public IFDEntryMeta getEntryMeta() {
        return this.source.getEntryMeta();
    }

    /**
     * Once setValue has run, the count is the local array length: setValue(new short[]{1, 2, 3})
     * on type 3 gives 3, whatever the source held.
     */
    public int getCount() {
        return this.value == null ? this.source.getCount() : this.count;
    }

    /**
     * Clones are unwrapped on both sides, so a clone orders exactly as its source would against
     * the other entry or its source.
     */
    public int compareTo(IFDEntry other) {
        if (other instanceof IFDEntryClone) {
            return this.source.compareTo(((IFDEntryClone) other).source);
        }
        return this.source.compareTo(other);
    }

    /**
     * -1 marks that the clone has no entry position of its own in the file.
     */
    public long getEntryOffset() {
        return -1;
    }

    /**
     * With a local value the answer comes from comparing getFieldLength() with 4, the size of the
     * inline value slot in a classic TIFF entry; otherwise the source decides.
     */
    public boolean isOffset() {
        if (this.value != null) {
            return getFieldLength() > 4;
        }
        return this.source.isOffset();
    }

    public Object getValue() throws IOException {
        if (this.value != null) {
            return this.value;
        }
        return this.source.getValue();
    }

    public void setValueOffset(long valueOffset) {
        this.valueOffset = valueOffset;
    }

    public void writeValue() throws IOException {
        throw new IOException(strings[0]);
    }

    public void writeRawValue() throws IOException {
        throw new IOException(strings[0]);
    }

    /**
     * The raw bytes always come from the source, even after a local value has been set.
     */
    public byte[] getRawValue() throws IOException {
        return this.source.getRawValue();
    }

    public String getDescription() {
        return this.source.getDescription();
    }

    public int getType() {
        return this.source.getType();
    }

    public String getTypeAsString() {
        return this.source.getTypeAsString();
    }

    public int getTag() {
        return this.source.getTag();
    }

    /**
     * Accepts int arrays only for type codes 4, 5, 9, 10 and 13; any other type falls through to
     * the exception.
     */
    public void setValue(int[] values) {
        int type = getType();
        if (type == 4 || type == 9 || type == 5 || type == 10 || type == 13) {
            this.value = values;
            this.count = values.length;
            if (IFDEntryMeta.scrambleFlag == 0) {
                return;
            }
        }
        // The message joins the table text with the expected type's name and the source's actual
        // type name.
        throw new IllegalArgumentException(new StringBuffer(strings[2]).append(IFDEntryMeta.getType(4)).append(strings[1]).append(this.source.getTypeAsString()).append("").toString());
    }

    /**
     * Short arrays are accepted for type codes 3 and 8 only.
     */
    public void setValue(short[] values) {
        int type = getType();
        if (type == 3 || type == 8) {
            this.value = values;
            this.count = values.length;
            if (IFDEntryMeta.scrambleFlag == 0) {
                return;
            }
        }
        throw new IllegalArgumentException(new StringBuffer(strings[2]).append(IFDEntryMeta.getType(3)).append(strings[1]).append(this.source.getTypeAsString()).append("").toString());
    }

    /**
     * Byte arrays are accepted for type codes 0, 1, 2, 6 and 7.
     */
    public void setValue(byte[] values) {
        int type = getType();
        if (type == 1 || type == 6 || type == 0 || type == 2 || type == 7) {
            this.value = values;
            this.count = values.length;
            if (IFDEntryMeta.scrambleFlag == 0) {
                return;
            }
        }
        throw new IllegalArgumentException(new StringBuffer(strings[2]).append(IFDEntryMeta.getType(1)).append(strings[1]).append(this.source.getTypeAsString()).append("").toString());
    }

    /**
     * Float arrays are accepted only for type code 11 and double arrays only for type code 12.
     */
    public void setValue(float[] values) {
        if (getType() == 11) {
            this.value = values;
            this.count = values.length;
            if (IFDEntryMeta.scrambleFlag == 0) {
                return;
            }
        }
        throw new IllegalArgumentException(new StringBuffer(strings[2]).append(IFDEntryMeta.getType(11)).append(strings[1]).append(this.source.getTypeAsString()).append("").toString());
    }

    public void setValue(double[] values) {
        if (getType() == 12) {
            this.value = values;
            this.count = values.length;
            if (IFDEntryMeta.scrambleFlag == 0) {
                return;
            }
        }
        throw new IllegalArgumentException(new StringBuffer(strings[2]).append(IFDEntryMeta.getType(12)).append(strings[1]).append(this.source.getTypeAsString()).append("").toString());
    }
}
