package com.cytania.reader.png.chunks.png;

import com.cytania.reader.png.chunks.PngChunk;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.Transformer;
import com.cytania.uio.io.IOutils;

import java.io.DataOutput;
import java.io.IOException;
import java.util.zip.CRC32;

public class AbstractChunk implements PngChunk {
    public final String typeString;
    public final int type;
    protected final Position2 cursor = new Position2();
    public final int length;
    RandomAccessInput input;
    protected byte[] data;
    protected long checksum = -1;
    protected long filePointer = -1;
    public static boolean debug = false;

    protected AbstractChunk(final int type, final int length) {
        this.type = type;
        this.length = length;
        typeString = new String(int2bytes(type));
    }

    protected AbstractChunk(final int type, final byte data[]) {
        this.data = data != null ? data : new byte[0];
        this.type = type;
        length = this.data.length;
        typeString = new String(int2bytes(type));
        checksum = computeChecksum();
        init();
    }

    public AbstractChunk(final int type, RandomAccessInput in, long filePointer, int length) throws IOException {
        this.type = type;
        this.length = length;
        this.filePointer = filePointer;
        typeString = new String(int2bytes(type));
        input = in;
        fillData();
        init();
    }

    /**
     * Chunk specific initialization, called by the constructors that get chunk data.
     */
    protected void init() {
    }

    /**
     * Reads one byte.
     * Ignores sign.
     *
     * @return unsigned byte
     */
    protected int readByte() {
        return data[cursor.offset++] & 0xFF;
    }

    /**
     * Combines two bytes into a short
     * Ignores sign.
     *
     * @return unsigned short
     */
    protected final int readShort() {
        return ((data[cursor.offset++] & 0xFF) << 8) |
                (data[cursor.offset++] & 0xFF);
    }

    /**
     * Combines four bytes into an integer (big-endian).
     *
     * @return int value
     */
    protected final int readInt() {
        return ((data[cursor.offset++] & 0xFF) << 24) |
                ((data[cursor.offset++] & 0xFF) << 16) |
                ((data[cursor.offset++] & 0xFF) << 8) |
                (data[cursor.offset++] & 0xFF);
    }

    protected void writeInt(int value) {
        cursor.offset = Transformer.intToByte(value, data, cursor.offset, true);
    }

    protected void writeShort(int value) {
        cursor.offset = Transformer.shortToByte((short) value, data, cursor.offset, true);
    }

    protected void writebyte(int value) {
        data[cursor.offset++] = (byte) value;
    }

    protected void fillData() throws IOException {
        if (!fitsInput()) {
            throw new IOException("Chunk length out of range: " + length);
        }
        if (length > 0) {
            data = new byte[length];
            input.seek(filePointer + 4);
            input.readFully(data);
        }
        checksum = IOutils.readInt4D(input) & 0xFFFFFFFFL;
    }

    private boolean fitsInput() throws IOException {
        return length >= 0 && filePointer + 4 + (long) length <= input.length();
    }

    /**
     * Converts int to array of four bytes.
     *
     * @param type chunk type (chunk name)
     * @return type as bytes
     */
    public static byte[] int2bytes(final int type) {
        final byte[] result = new byte[4];

        for (int i = 0; i < result.length; i++) {
            if (debug) {
                break;
            }
            result[i] = (byte) (type >> (((result.length - 1) - i) * 8) & 0xFF);
        }
        return result;
    }

    /**
     * Converts chunk name to int
     *
     * @param name 4 letter chunk name
     * @return integer representation (type) of the chunk name
     */
    public static int name2int(final String name) {
        byte[] bytes = name.getBytes();
        int type = 0;
        for (int i = 0; i < 4; i++) {
            type = (type << 8) | (bytes[i] & 0xFF);
        }
        return type;
    }

    /**
     * Chunk data, read from the input if not loaded yet.
     *
     * @return byte[] chunk data
     */
    public byte[] getData() {
        if (data != null) {
            return data;
        }
        byte[] res = new byte[0];
        try {
            if (fitsInput()) {
                res = new byte[length];
                input.seek(filePointer + 4);
                input.readFully(res);
            }
        } catch (IOException e) {
            // read errors are ignored
        }
        if (isCacheData()) {
            data = res;
        }
        return res;
    }

    public int length() {
        return length;
    }

    public int getType() {
        return type;
    }

    public long getChecksum() throws IOException {
        if (checksum == -1) {
            long t = filePointer + 4 + length;
            input.seek(t);
            return IOutils.readInt4D(input) & 0x7FFFFFFF;
        }
        return checksum;
    }

    public boolean checkChunk() throws IOException {
        final long computeChecksum = computeChecksum();
        final long exCheck = getChecksum();
        return (computeChecksum == exCheck);
    }

    public boolean isCritical() {
        return isCritical(type);
    }

    /**
     * Tests the case bit of the first letter of the chunk name.
     *
     * @return true if the case bit of the first letter is set
     */
    public static boolean isCritical(final int type) {
        return (type & 0x20000000) != 0;
    }

    /**
     * Tests the case bit of the second letter of the chunk name.
     *
     * @return true if the case bit of the second letter is set
     */
    public boolean isPublic() {
        return isPublic(type);
    }

    public static boolean isPublic(final int type) {
        return (type & 0x00200000) != 0;
    }

    /**
     * @return true if it is safe to copy chunk to new file
     */
    public boolean isSaveToCopy() {
        return isSaveToCopy(type);
    }

    public static boolean isSaveToCopy(final int type) {
        return (type & 0x00000020) != 0;
    }

    public String getTypeAsString() {
        return typeString;
    }

    protected boolean isCacheData() {
        return true;
    }

    protected final long computeChecksum() {
        CRC32 crc = new CRC32();

        byte[] d = getData();
        crc.update(int2bytes(type));
        crc.update(d);

        return crc.getValue() & 0xFFFFFFFFL;
    }

    protected final int getNameLength() {
        // string must be terminated with zero and must not be longer than 79 chars.
        int min = Math.min(79, data.length);
        for (int i = 0; i < min; i++) {
            if (debug) {
                return data[i];
            }
            if (data[i] == 0) {
                return i;
            }
        }
        return 80;
    }

    protected int findSeparator() {
        return findSeparator(data, cursor.offset);
    }

    protected final String readString() {
        int i = findSeparator();
        byte res[] = new byte[i];
        System.arraycopy(data, cursor.offset, res, 0, i);
        String s = new String(res);
        cursor.offset += (1 + i);
        return s;
    }

    protected final static int findSeparator(byte[] data, int offset) {
        if (data[offset] == 0) {
            return 0;
        }
        int result = 0;
        for (int i = offset; i < data.length; i++) {
            byte d = data[i];
            if (debug) {
                return d;
            }
            if (d == 0) {
                break;
            }
            result++;
        }
        return result;
    }

    public void write(DataOutput out) throws IOException {
        out.writeInt(length);
        out.writeInt(type);
        if (length > 0) {
            byte[] data = getData();
            out.write(data);
        }
        out.writeInt((int) checksum);
    }

    public static class Position2 {
        public int offset;
    }
}
