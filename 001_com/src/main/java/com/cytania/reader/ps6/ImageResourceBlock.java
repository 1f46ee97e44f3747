/*
 * Models one image resource block: a six-byte header with the 8BIM signature and a big-endian
 * 16-bit ID, a length-prefixed name padded to an even size, a four-byte big-endian size, and the
 * payload, which is padded to even length on output. A block is either built in memory by the
 * protected constructor or parsed from a RandomAccessRO. Parsing records the block start and the
 * payload offset, which lets writeData later overwrite the payload in place. getLength, getIrb and
 * writeIrb all emit the same four arrays in the same order, so header, name, size and data must
 * stay consistent. IRBMeta supplies descriptions keyed by the block ID.
 */
package com.cytania.reader.ps6;

import com.cytania.uio.RandomAccess;
import com.cytania.uio.RandomAccessRO;
import com.cytania.uio.Sys;
import com.cytania.uio.io.IOutils;

import java.io.IOException;
import java.io.OutputStream;

public class ImageResourceBlock {
    protected final static int HEADER_LENGTH = 6;
    protected final static int SIZE_LENGTH = 4;

    /**
     * Byte positions within a serialized block: 0 to 3 hold the signature, 4 and 5 hold the ID,
     * and 6 holds the name length byte.
     */
    protected final static int TYPE_0 = 0;
    protected final static int TYPE_1 = 1;
    protected final static int TYPE_2 = 2;
    protected final static int TYPE_3 = 3;
    protected final static int IDENT_0 = 4;
    protected final static int IDENT_1 = 5;
    protected final static int NAME_0 = 6;

    /**
     * Both constructors round this up to an odd value, so the name array (length byte plus
     * nameLength bytes) has an even size. The parsed empty-name case stores 2 instead.
     */
    protected int nameLength;

    protected byte[] header;
    protected byte[] name;
    protected byte[] size;
    protected byte[] data;
    /**
     * File position of the first payload byte. Only the parsing constructor sets it, and writeData
     * uses it.
     */
    long dataOffset;
    /**
     * Position of the signature. It moves forward when the signature is found after a few stray
     * bytes.
     */
    long blockStart;
    int id;
    String nameText;
    RandomAccessRO source;
    public static boolean skipLoops;
    /**
     * Error texts for the two IOException cases: index 0 when no signature is found, index 1 when
     * writeData has no writable source.
     */
    private static String[] messages;

    static {
        String[] array = new String[2];
        String s;
        int i;
        char[] charArray;
        char c;

        s = "";
        i = (charArray = s.toCharArray()).length;

        for (c = '\0'; c < i; c++) {
            switch (c % '\005') {
                case 0:
                    charArray[c] = (char) (charArray[c] ^ '\f');
                    break;

                case 1:
                    charArray[c] = (char) (charArray[c] ^ '\034');
                    break;

                case 2:
                    charArray[c] = (char) (charArray[c] ^ ']');
                    break;

                case 3:
                    charArray[c] = (char) (charArray[c] ^ '\013');
                    break;

                default:
                    charArray[c] = (char) (charArray[c] ^ '<');
                    break;
            }
        }

        array[0] = String.valueOf(charArray).intern();

        s = "";
        i = (charArray = s.toCharArray()).length;

        for (char c1 = '\0'; c1 < i; c1++) {
            switch (c1 % '\005') {
                case 0:
                    charArray[c1] = (char) (charArray[c1] ^ '\f');
                    break;

                case 1:
                    charArray[c1] = (char) (charArray[c1] ^ '\034');
                    break;

                case 2:
                    charArray[c1] = (char) (charArray[c1] ^ ']');
                    break;

                case 3:
                    charArray[c1] = (char) (charArray[c1] ^ '\013');
                    break;

                default:
                    charArray[c1] = (char) (charArray[c1] ^ '<');
                    break;
            }
        }

        array[1] = String.valueOf(charArray).intern();
        messages = array;
    }

    /**
     * The ID is split into high byte then low byte in header positions 4 and 5, so 1060 gives 0x04
     * and 0x24.
     */
    protected ImageResourceBlock(int id, byte[] data, String nameText) {
        boolean flag = skipLoops;
        header = new byte[6];
        header[ 0 ] = '8';
        header[ 1 ] = 'B';
        header[ 2 ] = 'I';
        header[ 3 ] = 'M';
        header[ 4 ] = (byte) (0xff & (id >> 8));
        header[ 5 ] = (byte) (0xff & id);
        this.id = id;
        buildName:
        {
            // A null or empty name is stored as two zero bytes: a zero length byte plus one pad
            // byte.
            if (nameText == null || nameText.length() == 0) {
                nameLength = 0;
                name = new byte[ 2 ];
                name[ 0 ] = 0;
                name[ 1 ] = 0;
                if (!flag) {
                    break buildName;
                }
            }
            // getBytes uses the platform default charset, so the byte count can differ from the
            // character count.
            byte val[] = nameText.getBytes();
            nameLength = val.length;
            // An even text length is rounded up to odd so the whole field is even. For example
            // "ab" gives nameLength 3 and the 4-byte array [3,'a','b',0], while "abc" gives
            // [3,'a','b','c'].
            if ((nameLength & 1) == 0) {
                nameLength++;
            }
            name = new byte[ nameLength + 1 ];
            name[ 0 ] = (byte) (0xff & nameLength);
            for (int i = 0; flag || i < val.length; i++) {
                flag = false;
                name[ i + 1 ] = val[ i ];
                if (flag) {
                    break;
                }
            }
        }
        // Holds the payload length as four big-endian bytes, so 300 bytes gives 00 00 01 2C. A
        // null data array throws NullPointerException here.
        size = new byte[ 4 ];
        for (int i = 0; flag || i < size.length; i++) {
            flag = false;
            size[ i ] = (byte) (0xff & (data.length >> (8 * (size.length - i - 1))));
            if (flag) {
                break;
            }
        }

        this.data = data;
        this.nameText = nameText;
    }

    /**
     * Reads one block from the source's current position. The pointer is left after the payload
     * and its pad byte, ready for the next block.
     */
    public ImageResourceBlock(RandomAccessRO source) throws IOException {
        boolean flag = skipLoops;
        this.source = source;
        blockStart = source.getFilePointer();
        header = new byte[ HEADER_LENGTH ];
        source.readFully(header);
        // If the signature is not at the current position, up to four more bytes are shifted in
        // one at a time. Finding it after the second shift moves blockStart forward by 2.
        if (!is8BIM()) {
            // look up to 4 bytes further for the 8BIM signature
            boolean found = false;
            for (int i = 0; flag || i < 4; i++) {
                flag = false;
                shiftHeader();
                if (is8BIM()) {
                    found = true;
                    blockStart += i + 1;
                    break;
                }
            }
            if (!found) {
                // blockStart is unchanged on this path, so the pointer returns to where reading
                // began before the exception is thrown.
                source.seek(blockStart);
                throw new IOException(messages[0]);
            }
        }
        nameLength = source.read();
        readName:
        {
            // An empty name still takes two bytes in the stream: the length byte already read and
            // one pad byte, consumed by the next read.
            if (nameLength == 0) {
                name = new byte[ 2 ];
                source.read();
                nameLength = 2;
                if (!flag) {
                    break readName;
                }
            }
            // An even stored length is bumped to odd so that the length byte plus the text is
            // even. For example, a stored 4 makes the code read 5 more bytes into a 6-byte array.
            if ((nameLength & 1) == 0) {
                nameLength++;
            }
            name = new byte[ nameLength + 1 ];
            name[ 0 ] = (byte) (0xff & nameLength);
            source.readFully(name, 1, name.length - 1);
        }
        size = new byte[ 4 ];
        source.read(size, 0, 4);
        // Combines the four bytes big-endian. A first byte of 0x80 or more gives a negative int,
        // which the check below rejects.
        int size2 = unsignedByteAt(size, 0) << 24;
        size2 += unsignedByteAt(size, 1) << 16;
        size2 += unsignedByteAt(size, 2) << 8;
        size2 += unsignedByteAt(size, 3);
        dataOffset = source.getFilePointer();
        // The size must fit in what remains of the source. The message prints it unsigned, so
        // bytes FF FF FF FF are reported as 4294967295.
        if (size2 < 0 || size2 > source.length() - dataOffset) {
            throw new IOException("Invalid block size: " + (0xFFFFFFFFL & size2));
        }
        data = new byte[ size2 ];
        source.readFully(data);
        // An odd payload is followed by one pad byte, which is skipped here to keep the pointer on
        // the next block.
        if (size2 % 2 != 0) {
            source.read();
        }
        id = computeId();
        nameText = decodeName();
    }

    /**
     * Drops header[0] and appends the next source byte as header[5], sliding the six-byte window
     * forward by one byte.
     */
    void shiftHeader() throws IOException {
        boolean flag = skipLoops;
        for (int i = 0; flag || i < header.length - 1; i++) {
            flag = false;
            if (!flag) {
                header[ i ] = header[ i + 1 ];
            }
        }

        header[ 5 ] = (byte) source.read();
    }

    public IRBMeta getMeta() {
        return IRBMeta.getIrbMeta( getID() );
    }

    public boolean is8BIM() {
        // 943868237 is 0x3842494D, the bytes '8','B','I','M' read as a big-endian int, matching
        // what the in-memory constructor writes.
        return readBigEndianInt(header, 0) == 943868237;
    }

    /**
     * Returns the size of the whole name field, including the length byte and any padding, not the
     * text length.
     */
    public int getNameLength() {
        return name.length;
    }

    public String getName() {
        return nameText;
    }

    /**
     * Decodes with the platform default charset. A trailing pad byte stays in the result as a NUL
     * character.
     */
    private String decodeName() {
        return new String(name, 1, name.length - 1);
    }

    public int getID() {
        return id;
    }

    /**
     * Rebuilds the unsigned 16-bit ID from header bytes 4 and 5, so 0x04 and 0x24 give 1060.
     */
    private int computeId() {
        int id = unsignedByteAt(header, 4) << 8;
        id += unsignedByteAt(header, 5);
        return id;
    }

    public int getDataSize() {
        return data.length;
    }

    /**
     * Returns the internal array itself, so changes to it alter what getIrb, writeIrb and
     * writeData emit.
     */
    public byte[] getData() {
        return data;
    }

    /**
     * Writes data.length bytes starting at dataOffset and leaves the size field untouched. Blocks
     * built in memory have no source, so they always reach the exception.
     */
    public void writeData() throws IOException {
        if (source instanceof RandomAccess) {
            RandomAccess ra = (RandomAccess) source;
            ra.seek(dataOffset);
            ra.write(data);
            return;
        }
        throw new IOException(messages[1]);
    }

    private static int unsignedByteAt(byte byteArray[], int position) {
        return byteArray[ position ] & 0xff;
    }

    private static int readBigEndianInt(byte byteArray[], int offset) {
        return ((byteArray[ offset ] & 0xff) << 24) + ((byteArray[ offset + 1 ] & 0xff) << 16) + ((byteArray[ offset + 2 ] & 0xff) << 8) + (byteArray[ offset + 3 ] & 0xff);
    }

    /**
     * Total bytes emitted by getIrb and writeIrb. For example, a 2-byte name and a 5-byte payload
     * give 6+2+4+5+1 = 18.
     */
    public int getLength() {
        int length = header.length + name.length + size.length + data.length;
        if (data.length % 2 != 0) {
            length++;
        }
        return length;
    }

    /**
     * target must hold at least getLength() bytes from offset, or System.arraycopy throws. The
     * same array is returned.
     */
    public byte[] getIrb(byte[] target, int offset) {
        System.arraycopy(header, 0, target, offset, header.length);
        System.arraycopy(name, 0, target, offset + header.length, name.length);
        System.arraycopy(size, 0, target, offset + header.length + name.length, size.length);
        System.arraycopy(data, 0, target, offset + header.length + name.length + size.length, data.length);
        // The pad byte is set explicitly because target may already hold other data at that
        // position.
        if (data.length % 2 != 0) {
            target[ offset + getLength() - 1 ] = 0;
        }
        return target;
    }

    public byte[] getIrb() {
        byte irb[] = new byte[ getLength() ];
        return getIrb(irb, 0);
    }

    /**
     * Emits the same byte sequence as getIrb, straight to the stream, with no length prefix of its
     * own.
     */
    public void writeIrb(OutputStream out) throws IOException {
        out.write(header);
        out.write(name);
        out.write(size);
        out.write(data);
        if (data.length % 2 != 0) {
            out.write(0);
        }
    }

    /**
     * Prints the bytes as hex pairs separated by spaces. The index advances twice per pass, once
     * in the condition-checked loop step and once inside the body.
     */
    protected void debug(byte data[]) {
        boolean flag = skipLoops;
        for (int i = 0; flag || i < data.length - 1; i++) {
            flag = false;
            if (!flag) {
                IOutils.printHexByte(data[ i++ ]);
                IOutils.printHexByte(data[ i ]);
                Sys.out.print(" ");
            } else {
                break;
            }
        }

        Sys.out.println();
    }

    /**
     * Prints the ID, the short description from IRBMeta, then each of the four parts on its own
     * line.
     */
    public void debug() {
        IRBMeta meta = getMeta();
        System.out.println(computeId());
        Sys.out.println(meta.getShortDescription());
        debug(header);
        debug(name);
        debug(size);
        debug(data);
        Sys.out.println();
    }

    /**
     * Shows at most the first 50 payload bytes, decoded with the default charset, with NUL
     * characters replaced by spaces.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(getID());
        sb.append(" ");
        sb.append(getMeta().getShortDescription());
        sb.append(" ");
        sb.append(new String(data, 0, Math.min(data.length, 50)).replace('\0', ' '));
        return sb.toString();
    }

}
