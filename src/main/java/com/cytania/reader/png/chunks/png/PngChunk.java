package com.cytania.reader.png.chunks.png;

import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.Transformer;
import com.cytania.uio.io.IOutils;

import java.io.DataOutput;
import java.io.IOException;
import java.util.zip.CRC32;

/**
 * Most general class for all PNG chunks.<br>
 * Provide information about length, type (name), data (if any)
 * and checksum as well as methods to read core types such as int.
 */
public class PngChunk implements com.cytania.reader.png.chunks.PngChunk {
    public final String typeString;
    public final int type;
    protected byte[] data;
    protected long checksum = -1;
    RandomAccessInput input;
    protected long filePointer = -1;
    public final int length;
    protected final P p = new P();
    public static int guard;
    public static boolean traceFlag;
    public static int counter;

    protected PngChunk(int type, int length) {
        this.type = type;
        this.length = length;
        this.typeString = new String(PngChunk.int2bytes(type));
    }

    protected PngChunk(int type, byte[] data) {
        this.data = data != null ? data : new byte[0];
        this.type = type;
        this.length = this.data.length;
        this.typeString = new String(PngChunk.int2bytes(type));
        this.checksum = computeChecksum();
        init();
    }

    /**
     * Create PngChunk from RandomAccessInput.
     *
     * @param type        ChunkType
     * @param input       RandomAccessInput with one or more Png Chunks
     * @param filePointer position of the beginning of this chunk in the input
     * @param length      length of this chunk in bytes without chunk:length,name and checksum
     * @throws IOException in case of io error
     */
    public PngChunk(int type, RandomAccessInput input, long filePointer, int length) throws IOException {
        this.type = type;
        this.length = length;
        this.filePointer = filePointer;
        this.typeString = new String(PngChunk.int2bytes(type));
        this.input = input;
        fillData();
        init();
    }

    protected void init() {
    }

    protected int readByte() {
        return data[p.p++] & 0xff;
    }

    protected final int readShort() {
        return (data[p.p++] & 0xff) << 8 | (data[p.p++] & 0xff);
    }

    protected final int readInt() {
        return (data[p.p++] & 0xff) << 24 | (data[p.p++] & 0xff) << 16 |
                (data[p.p++] & 0xff) << 8 | (data[p.p++] & 0xff);
    }

    protected void writeInt(int i) {
        p.p = Transformer.intToByte(i, data, p.p, true);
    }

    protected void writeShort(int i) {
        p.p = Transformer.shortToByte((short) i, data, p.p, true);
    }

    protected void writebyte(int i) {
        data[p.p++] = (byte) i;
    }

    protected void fillData() throws IOException {
        if (length > 0) {
            if (length > input.length() - filePointer - 4) {
                throw new IOException("Chunk length exceeds available data: " + length);
            }
            data = new byte[length];
            input.seek(filePointer + 4);
            input.readFully(data);
        }
        this.checksum = IOutils.readIntBE(input) & 0xffffffffL;
    }

    /**
     * Helper function: transform int to byte[]
     *
     * @param i value
     * @return byte[] representation of int value.
     */
    public static byte[] int2bytes(int i) {
        byte result[] = new byte[4];
        for (int k = 0; k < result.length; k++)
            result[k] = (byte) (i >> (result.length - 1 - k) * 8 & 0xff);
        return result;
    }

    /**
     * Helper function: transform translate String to int.<br>
     * See <code>int2bytes</code> for opposite transformation.<br>
     *
     * @param name String
     * @return int
     */
    public static int name2int(String name) {
        byte[] bn = name.getBytes();
        int name2int = 0;
        for (int i = 0; i < Math.min(4, bn.length); i++)
            name2int = name2int << 8 | 255 & bn[i];
        return name2int;
    }

    /**
     * Return chunk data as byte array
     *
     * @return chunk data as byte array
     */
    public byte[] getData() {
        if (data != null) {
            return data;
        }
        byte[] data = new byte[length];
        try {
            input.seek(filePointer + 4);
            input.readFully(data);
        } catch (IOException e) {
        }
        if (isCacheData()) {
            this.data = data;
        }
        return data;
    }

    /**
     * Returns chunk checksum as read from PNG data.
     *
     * @return stored checksum
     * @throws IOException in case of I/O error
     */
    public long getChecksum() throws IOException {
        if (checksum == -1) {
            long pointer = filePointer + 4 + length;
            input.seek(pointer);
            return IOutils.readIntBE(input) & 0xffffffffL;
        }
        return checksum;
    }

    /**
     * Return true if chunks checksum (as it is written in PNG data)
     * is the same as computed checksum, otherwise return false.
     *
     * @return true if checksum is ok
     */
    public boolean checkChunk() throws IOException {
        long c1 = computeChecksum();
        long c2 = getChecksum();
        if (c1 == c2) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Check if this chunk is critical
     *
     * @return true if chunk critical
     */
    public boolean isCritical() {
        return isCritical(type);
    }

    /**
     * Check if the chunk with given type is critical
     *
     * @param type chunk type
     * @return true if chunk critical
     */
    public static boolean isCritical(int type) {
        return (type & 0x20000000) != 0;
    }

    /**
     * Check if this chunk is public.<br>
     * Tests bit 5 of the second byte of the chunk type.
     *
     * @return true if bit 5 of the second type byte is set
     */
    public boolean isPublic() {
        return isPublic(type);
    }

    /**
     * Check if chunk with given type is public.<br>
     * Tests bit 5 of the second byte of the chunk type.
     *
     * @param type chunk type
     * @return true if bit 5 of the second type byte is set
     */
    public static boolean isPublic(int type) {
        return (type & 0x00200000) != 0;
    }

    /**
     * Test if the last letter of the chunk type is lowercase
     *
     * @return true if the last letter of the chunk type is lowercase
     */
    public boolean isSaveToCopy() {
        return isSaveToCopy(type);
    }

    /**
     * Test if the last letter of the given chunk type is lowercase
     *
     * @param type chunk type
     * @return true if the last letter of the chunk type is lowercase
     */
    public static boolean isSaveToCopy(int type) {
        return (type & 0x00000020) != 0;
    }

    public int length() {
        return length;
    }

    public int getType() {
        return type;
    }

    public String getTypeAsString() {
        return typeString;
    }

    /**
     * Should this chunk decide to cache data after generation or reading?<br>
     *
     * @return always true
     */
    protected boolean isCacheData() {
        return true;
    }

    protected final long computeChecksum() {
        CRC32 cs = new CRC32();
        // compute over chunk type + chunk data
        byte data[] = getData();
        byte tp[] = int2bytes(type);
        cs.update(tp);
        cs.update(data);
        long checksum = cs.getValue();
        return checksum & 0xffffffffL;
    }

    protected final int getNameLength() {
        int l = Math.min(79, data.length);
        for (int i = 0; i < l; i++)
            if (data[i] == 0)
                return i;

        return 80;
    }

    protected int findSeparator() {
        return findSeparator(data, p.p);
    }

    protected final String readString() {
        int l = findSeparator();
        byte v[] = new byte[l];
        System.arraycopy(data, p.p, v, 0, l);
        String key = new String(v);
        p.p += l + 1/*plus separator*/;
        return key;
    }

    protected static final int findSeparator(byte data[], int off) {
        if (data[off] == 0)
            return 0;
        int l = 0;
        for (int i = off; i < data.length; i++) {
            if (data[i] == 0)
                return l;
            l++;
        }
        return l;
    }

    /**
     * Write this chunk into DataOutput
     *
     * @param dResult result output stream
     */
    public void write(DataOutput dResult) throws IOException {
        dResult.writeInt(length);
        dResult.writeInt(type);
        if (length > 0) {
            dResult.write(getData());
        }
        dResult.writeInt((int) getChecksum());
    }

    public static class P {
        public int p;
    }

    public static class Position2 {
        public int offset;
    }
}
