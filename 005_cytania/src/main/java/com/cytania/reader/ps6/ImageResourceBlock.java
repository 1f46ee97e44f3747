/*
 * Holds one image resource block: a six-byte header of signature and two-byte id, a
 * length-prefixed name padded to even size, a four-byte big-endian data size, and the data padded
 * to even size. A block is either built from an id, data and name, or read from a RandomAccessRO.
 * A block that was read keeps its source and data offset so writeData can overwrite the data in
 * place. getLength, getIrb and writeIrb all use the same layout and add one zero byte after
 * odd-length data.
 */
package com.cytania.reader.ps6;

import com.cytania.uio.RandomAccess;
import com.cytania.uio.RandomAccessRO;
import com.cytania.uio.Sys;
import com.cytania.uio.io.IOutils;

import java.io.IOException;
import java.io.OutputStream;

/**
 * An Image Resource Block (IRB) contains image resource information.
 * Each IRB contains at least 4 byte section headed by "8BIM"
 */
public class ImageResourceBlock {
    protected static final int HEADER_LENGTH = 6;
    protected static final int SIZE_LENGTH = 4;

    /**
     * Byte positions inside header: 0 to 3 hold the signature, 4 and 5 hold the id with its high
     * byte first.
     */
    protected static final int TYPE_0 = 0;
    protected static final int TYPE_1 = 1;
    protected static final int TYPE_2 = 2;
    protected static final int TYPE_3 = 3;
    protected static final int IDENT_0 = 4;
    protected static final int IDENT_1 = 5;
    protected static final int NAME_0 = 6;

    /**
     * Length of a name
     */
    protected int nameLength;

    /**
     * Represents Type, Identifier
     */
    protected byte[] header;

    /**
     * A pascal string, padded to make the size even
     * (a null name consists of two bytes of 0)
     */
    protected byte[] name;

    /**
     * The actual size of the resource data that follows
     */
    protected byte[] size;

    /**
     * The resource data, described in the sections on the individual resource types.
     * It is padded to make the size even.
     */
    protected byte[] data;

    /**
     * Position of the first data byte in source, set only when reading; writeData seeks here.
     */
    long dataOffset;
    /**
     * Position of the signature in source, advanced by the number of bytes skipped to find it.
     */
    long headerOffset;
    int id;

    String nameString;

    /**
     * Stream the block was read from; null for blocks built from data, which makes writeData
     * throw.
     */
    RandomAccessRO source;

    /**
     * Constructor
     *
     * @param id         - Unique identifier
     * @param data       - Image resource data
     * @param nameString - Name of this IRB
     */
    protected ImageResourceBlock(int id, byte[] data, String nameString) {

        // The id is stored high byte first: id 1036 (0x040C) gives header bytes 0x04 and 0x0C.
        header = new byte[HEADER_LENGTH];
        // 8-BIM
        header[TYPE_0] = '8';
        header[TYPE_1] = 'B';
        header[TYPE_2] = 'I';
        header[TYPE_3] = 'M';
        // ID
        header[IDENT_0] = (byte) (0xff & ((id) >> 8));
        header[IDENT_1] = (byte) (0xff & id);
        this.id = id;

        // A null or empty name becomes two zero bytes: a zero length byte plus one pad byte.
        if (nameString == null || nameString.length() == 0) {
            nameLength = 0;
            name = new byte[2];
            name[0] = 0;
            name[1] = 0;
        } else {
            // Bytes come from the platform default charset. An even count is raised to odd so the
            // length byte plus the name is even: "ab" yields [3,'a','b',0] and "abc" yields
            // [3,'a','b','c'].
            byte[] buf = nameString.getBytes();
            nameLength = buf.length;
            if ((nameLength & 1) == 0) {
                nameLength++;
            }
            name = new byte[nameLength + 1];

            name[0] = (byte) (nameLength & 0xff);
            for (int i = 0; i < buf.length; i++) {
                name[i + 1] = buf[i];
            }
        }

        // The data length is written high byte first, using a shift of 8*(3-i) for index i, so a
        // length of 300 gives 0, 0, 1, 0x2C.
        size = new byte[SIZE_LENGTH];
        for (int i = 0; i < size.length; i++) {
            size[i] = (byte) (0xff & (data.length >> (8 * (size.length - i - 1))));
        }

        this.data = data;
        this.nameString = nameString;
    }

    /**
     * Creates new IRB and reads it from the source.
     * After constructor call source position is placed
     * directly after the current ImageResourceBlock.
     *
     * @param source - a source which contains IRBs
     * @throws IOException
     */
    public ImageResourceBlock(RandomAccessRO source) throws IOException {
        this.source = source;

        headerOffset = source.getFilePointer();

        header = new byte[HEADER_LENGTH];
        source.readFully(header);

        // Resynchronise: up to four times, shift the header one byte left and read one more byte,
        // stopping at the first match. On failure the source is moved back to the start and an
        // IOException is thrown.
        if (!is8BIM()) {
            boolean found = false;
            int i;
            for (i = 0; i < 4; i++) {
                shiftHeader();
                if (is8BIM()) {
                    found = true;
                    break;
                }
            }
            if (found) headerOffset += i + 1;
            else {
                source.seek(headerOffset);
                throw new IOException(strings[1]);
            }
        }

        // A zero length byte is followed by one pad byte, which is read and dropped, leaving a
        // two-byte zero name.
        nameLength = source.read();
        if (nameLength == 0) {
            name = new byte[2];
            source.read();
            nameLength = 2;
        } else {
            // Even Size is nameLength + 1
            if ((nameLength & 1) == 0) {
                nameLength++;
            }

            // An even length byte means one pad byte follows, so length 3 reads 3 bytes and length
            // 4 reads 5.
            name = new byte[nameLength+1];
            name[0] = (byte) (nameLength & 0xff);
            source.readFully(name, 1, name.length - 1);
        }
        size = new byte[SIZE_LENGTH];
        source.read(size, 0, SIZE_LENGTH);

        // Unsigned big-endian combination; a top byte of 0x80 or more makes sz negative, which the
        // check rejects along with sizes beyond the bytes left in source.
        int sz = (unsignedByte(size, 0) << 24)
                + (unsignedByte(size, 1) << 16)
                + (unsignedByte(size, 2) << 8)
                + (unsignedByte(size, 3));

        if (sz < 0 || sz > source.length() - source.getFilePointer()) {
            throw new IOException("Invalid image resource block size: " + sz);
        }

        data = new byte[sz];
        dataOffset = source.getFilePointer();
        source.readFully(data);
        // Skip the pad byte after odd-length data so the source ends at the next block.
        if ((data.length % 2) != 0) {
            source.read();
        }

        // Shifting keeps header bytes 4 and 5 right after the signature, so the id is correct even
        // after skipped bytes.
        this.id = readId();
        this.nameString = decodeName();
    }

    /**
     * Shift header bytes
     *
     * @throws IOException
     */
    void shiftHeader() throws IOException {
        // Moves bytes 1 to 5 down one place and reads the next source byte into the last slot; a
        // -1 at end of stream is stored as 0xFF.
        for (int i = 0; i < header.length - 1; i++) {
            header[i] = header[i + 1];
        }
        header[5] = (byte) source.read();

    }

    public IRBMeta getMeta() {
        return IRBMeta.getIrbMeta(getID());
    }

    /**
     * Should be "8BIM" in english characters
     */
    public boolean is8BIM() {
        return readBigEndianInt(header, 0) == 943868237;
    }

    public int getNameLength() {
        // Counts the whole stored name, including the length byte and padding, so it is always
        // even and at least 2.
        return name.length;
    }

    public String getName() {
        return nameString;
    }

    private String decodeName() {
        // Decodes everything after the length byte with the default charset, padding included; a
        // two-byte empty name decodes to one NUL character.
        return new String(name, 1, name.length - 1);
    }

    public int getID() {
        return id;
    }

    private int readId() {
        return (unsignedByte(header, IDENT_0) << 8) + (unsignedByte(header, IDENT_1));
    }

    public int getDataSize() {
        return data.length;
    }

    public byte[] getData() {
        return data;
    }

    /**
     * Write data to current source tile.
     */
    public void writeData() throws IOException {
        // Only the data bytes are written at dataOffset, so the size field on disk stays as it was
        // read.
        if (source instanceof RandomAccess) {
            RandomAccess dest = (RandomAccess) source;
            dest.seek(dataOffset);
            dest.write(data);
        } else {
            throw new IOException(strings[0]);
        }
    }

    private static int unsignedByte(byte b[], int o) {
        return 0xff & ((int) b[o]);
    }

    private static int readBigEndianInt(byte b[], int o) {
        int s1 = (0xff & ((int) b[o]));
        int s2 = (0xff & ((int) b[o + 1]));
        int s3 = (0xff & ((int) b[o + 2]));
        int s4 = (0xff & ((int) b[o + 3]));
        return (s1 << 24) + (s2 << 16) + (s3 << 8) + (s4);
    }

    public int getLength() {
        // Example: 6 header bytes, a 2-byte name, 4 size bytes and 5 data bytes, plus 1 pad byte,
        // gives 18.
        int length = header.length + name.length + size.length + data.length;
        if ((data.length % 2) != 0) {
            length++;
        }
        return length;
    }

    public byte[] getIrb(byte[] buf, int offset) {
        // buf must have getLength() bytes free from offset; the parts are copied back to back and
        // any pad slot is zeroed.
        System.arraycopy(header, 0, buf, offset, header.length);
        System.arraycopy(name, 0, buf, offset + header.length, name.length);
        System.arraycopy(size, 0, buf, offset + header.length + name.length, size.length);
        System.arraycopy(data, 0, buf, offset + header.length + name.length + size.length, data.length);
        if ((data.length % 2) != 0) {
            buf[offset + getLength() - 1] = 0;
        }
        return buf;
    }

    public byte[] getIrb() {
        return getIrb(new byte[getLength()], 0);
    }

    public void writeIrb(OutputStream out) throws IOException {
        out.write(header);
        out.write(name);
        out.write(size);
        out.write(data);
        if ((data.length % 2) != 0) {
            out.write(0);
        }
    }

    protected void debug(byte[] b) {
        for (int i = 0; i < b.length - 1; ) {
            IOutils.printHexByte(b[i++]);
            IOutils.printHexByte(b[i++]);
            Sys.out.print(" ");
        }
        Sys.out.println();
    }

    public void debug() {
        IRBMeta meta = getMeta();
        System.out.println(readId());
        Sys.out.println(meta.getShortDescription());

        debug(header);
        debug(name);
        debug(size);
        debug(data);

        Sys.out.println();
    }

    /**
     * Switches the alternate code paths; normally false.
     */
    public static boolean controlFlag = false;
    public String toString() {
        // Shows the id, the IRBMeta short description and at most the first 50 data bytes as text,
        // with NUL characters shown as spaces.
        return new StringBuffer().append(getID()).append(" ").append(getMeta().getShortDescription()).append(" ").append(new String(data, 0, Math.min(data.length, 50)).replace('\0', ' ')).toString();
    }



private static String[] strings = new String[2];
static {
    char[] chars = DEMASK("");
    strings[0] = new String(chars).intern();
    chars = DEMASK("");
    strings[1] = new String(chars).intern();
        
    }

    /**
     * Decodes an obfuscated string literal by xor-ing each char with a position dependent key.
     */
    private static char[] DEMASK(String arg){
        char[] chars = arg.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
            case 0:
                key = 17;
                break;
            case 1:
                key = 96;
                break;
            case 2:
                key = 24;
                break;
            case 3:
                key = 29;
                break;
            default:
                key = 39;
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return chars;

      
    }
}
