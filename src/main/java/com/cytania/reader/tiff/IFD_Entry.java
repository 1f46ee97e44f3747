package com.cytania.reader.tiff;

import com.cytania.java.util.Vector;
import com.cytania.uio.RandomAccessOutput;
import com.cytania.uio.blob.Blob;

import java.io.DataOutput;
import java.io.IOException;
import java.io.InputStream;

/**
 * Superclass of all classes that represent entries in ImageFileDirectory.
 * Subclasses define methods to get the entry's values, to get them as Java arrays, to save them etc.
 * <p/>
 * There are 2 main types of IFD Entries: value-type entries, whose values are stored
 * in the entry itself, and offset-type entries, whose values are stored elsewhere in the file.
 * <p/>
 * To create an IFD_Entry use {@link IFD_EntryFactory}.
 */
public abstract class IFD_Entry extends IFDEntry {

    public final EntryGetter get = new EntryGetter(this);

    Vector blobs = new Vector(1);

    IFDEntryMeta entryMeta;
    ImageFileDirectory directory;

    public final int tag;
    public final int type;
    public final int count;

    protected long valueOffset;

    int byteOrder;

    /**
     * @param tag       entry's Tag
     * @param type      entry's Type (byte, short, int, float, double, ..)
     * @param count     number of values
     * @param byteOrder byte order of the data in entry's value space
     */
    IFD_Entry(int tag, int type, int count, int byteOrder) {
        super(tag, type, count, byteOrder);
        this.tag = tag;
        this.type = type;
        this.count = count;
        this.byteOrder = byteOrder;
    }

    protected abstract long saveEntry(RandomAccessOutput rao, long valueOffset, long offset, int byteOrder) throws IOException;

    public abstract byte[] getRawValue();

    protected abstract InputStream getInputStream() throws IOException;

    protected abstract IFD_Entry cloneEntry(Blob bb);

    public abstract boolean isOffset();

    public abstract Object getValue();

    public abstract Object getValueAsArray();

    public abstract String getValuesAsString(int maxLength);

    // reads the value if it has not been read yet
    Object getValue0() {
        if (peekValue() == null) {
            readValue();
        }
        return peekValue();
    }

    protected abstract void readValue();

    protected abstract Object peekValue(); // returns the internal value

    public abstract long writeValue(DataOutput ro, int byteOrder) throws IOException;

    public long getValueOffset() {
        return valueOffset;
    }

    public abstract IFD_Entry cloneEntry();

    static protected IllegalArgumentException getEx() {
        if (cachedException == null) {
            cachedException = new IllegalArgumentException();
        }
        return cachedException;
    }

    private static IllegalArgumentException cachedException;

    protected void assertTrue(boolean bool, RuntimeException re) {
        if (!bool)
            throw re;
    }

    /** image data block num (strip, tile or JPEG stream) the entry points to */
    public Blob getBlob(int num) {
        return get.blob(num);
    }

    /** makes bb the only data block the entry points to */
    void setBlob(Blob bb) {
        blobs = new Vector(1);
        attachBlob(bb);
    }

    void attachBlob(Blob bb) {
        blobs.add(bb);
    }

    public void debug() {
        System.out.print(get.entryMeta().getName());
        System.out.print(labels[1] + Long.toHexString(entryOffset) + " ");
        System.out.print("" + tag + "");
        System.out.print(IFDEntryMeta.getType(type) + labels[0] + type + "");
        System.out.print("" + count + "");
        System.out.print("");
        System.out.print(getValuesAsString(50));
        System.out.print(labels[2]);
        if (this.isOffset()) {
            System.out.println(Long.toHexString(getValueOffset()));
            if (debugLevel == 0) return;
        }
        System.out.println("");
    }

    public static int debugLevel;
    /** opaque control flag, read by LUtils */
    static int controlFlag;
    /** the category of the entry's tag (its directory's if null) */
    String category;
    protected long entryOffset = -1;

    /*
     * (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    public int hashCode() {
        return tag;
    }

    protected void setName(String name) {
        this.name = name;
    }

    protected String name;
    String altName;


    static void copySwapped2(InputStream inputStream, DataOutput dataOutput) throws IOException {
        byte b0, b1;
        b0 = (byte) inputStream.read();
        b1 = (byte) inputStream.read();

        dataOutput.writeByte(b1);
        dataOutput.writeByte(b0);
    }

    static int writeSwapped2(byte[] data, int offset, DataOutput dataOutput) throws IOException {
        byte b0, b1;
        b0 = data[offset++];
        b1 = data[offset++];

        dataOutput.writeByte(b1);
        dataOutput.writeByte(b0);
        return offset;
    }


    static void copySwapped4(InputStream inputStream, DataOutput dataOutput) throws IOException {
        byte b0, b1, b2, b3;
        b0 = (byte) inputStream.read();
        b1 = (byte) inputStream.read();
        b2 = (byte) inputStream.read();
        b3 = (byte) inputStream.read();

        dataOutput.writeByte(b3);
        dataOutput.writeByte(b2);
        dataOutput.writeByte(b1);
        dataOutput.writeByte(b0);
    }

    static int writeSwapped4(byte[] data, int offset, DataOutput dataOutput) throws IOException {
        byte b0, b1, b2, b3;
        b0 = data[offset++];
        b1 = data[offset++];
        b2 = data[offset++];
        b3 = data[offset++];

        dataOutput.writeByte(b3);
        dataOutput.writeByte(b2);
        dataOutput.writeByte(b1);
        dataOutput.writeByte(b0);
        return offset;
    }

    static void copySwapped8(InputStream inputStream, DataOutput dataOutput) throws IOException {
        byte b0, b1, b2, b3, b4, b5, b6, b7;
        b0 = (byte) inputStream.read();
        b1 = (byte) inputStream.read();
        b2 = (byte) inputStream.read();
        b3 = (byte) inputStream.read();
        b4 = (byte) inputStream.read();
        b5 = (byte) inputStream.read();
        b6 = (byte) inputStream.read();
        b7 = (byte) inputStream.read();

        dataOutput.writeByte(b7);
        dataOutput.writeByte(b6);
        dataOutput.writeByte(b5);
        dataOutput.writeByte(b4);
        dataOutput.writeByte(b3);
        dataOutput.writeByte(b2);
        dataOutput.writeByte(b1);
        dataOutput.writeByte(b0);
    }

    static int writeSwapped8(byte[] data, int offset, DataOutput dataOutput) throws IOException {
        byte b0, b1, b2, b3, b4, b5, b6, b7;
        b0 = data[offset++];
        b1 = data[offset++];
        b2 = data[offset++];
        b3 = data[offset++];
        b4 = data[offset++];
        b5 = data[offset++];
        b6 = data[offset++];
        b7 = data[offset++];

        dataOutput.writeByte(b7);
        dataOutput.writeByte(b6);
        dataOutput.writeByte(b5);
        dataOutput.writeByte(b4);
        dataOutput.writeByte(b3);
        dataOutput.writeByte(b2);
        dataOutput.writeByte(b1);
        dataOutput.writeByte(b0);
        return offset;
    }

    static {
        //crypter
        String[] tmp = new String[]{"".intern(),
                "".intern(),
                "".intern()};
        String[] ct = new String[tmp.length];
        for (int m = 0, n = tmp.length; m < n; m++) {
            char ct1[] = tmp[m].toCharArray();
            for (int i = 0, k = ct1.length; i < k; i++) {
                ct1[i] ^= (91 + (i % 5)) == 91 ? 117 :
                        (91 + (i % 5)) == 95 ? 35 :
                                (91 + (i % 5)) == 92 ? 124 :
                                        (91 + (i % 5)) == 93 ? 76 :
                                                (91 + (i % 5)) == 94 ? 119 : 0;
            }
            ct[m] = new String(ct1).intern();
        }
        labels = ct;
    }

    private static final String[] labels;

}
