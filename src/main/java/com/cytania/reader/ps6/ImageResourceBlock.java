/*
 * Represents one image resource block: a six-byte header of a four-byte signature plus a
 * big-endian 16-bit type, a padded Pascal-style name, a big-endian 32-bit data size, the data, and
 * a zero pad byte when the data length is odd. One constructor builds a block from type, data and
 * name; the other parses it from the stream of an IOParameterBlock, skipping up to four stray
 * bytes, and remembers where the data lies so writeData can overwrite it in place. getIrb and
 * writeIrb emit the fields in that same order.
 */
package com.cytania.reader.ps6;

import com.cytania.reader.IOParameterBlock;
import com.cytania.uio.RandomAccessIO;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.Sys;
import com.cytania.uio.io.IOutils;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

public class ImageResourceBlock {
    public final int type;
    public final String name;
    public final String description;
    protected static final int HEADER_LENGTH = 6;
    protected static final int SIZE_LENGTH = 4;
    protected byte header[];
    protected byte size[];
    /**
     * Name length padded to an odd count so that, with the length byte, the name field has an even
     * size; a parsed empty name sets it to 2, a built one to 0.
     */
    protected int nameLength;
    protected byte bname[];
    protected byte data[];
    /**
     * Stream the block was parsed from; null for blocks built from data, which makes writeData
     * throw.
     */
    RandomAccessInput source;
    long startOffset;
    /**
     * Stream position of the first data byte, right after the size field.
     */
    long dataOffset;
    private static final String strings[];

    static {
        String[] as = new String[2];
        String[] sources = {"", ""};
        // each entry is XOR-decoded with a cycling five-value key
        for (int n = 0; n < sources.length; n++) {
            char ac[] = sources[n].toCharArray();
            int i = 0;
            while (i < ac.length) {
                byte byte0;
                switch (i % 5) {
                    case 0:
                        byte0 = 81;
                        break;
                    case 1:
                        byte0 = 98;
                        break;
                    case 2:
                        byte0 = 119;
                        break;
                    case 3:
                        byte0 = 127;
                        break;
                    default:
                        byte0 = 61;
                        break;
                }
                ac[i] = (char) (ac[i] ^ byte0);
                i++;
            }
            as[n] = (new String(ac)).intern();
        }
        strings = as;
    }


    /**
     * Writes the same four signature bytes that is8BIM compares as the int 943868237, then the
     * type high byte first: type 1028 gives 0x04, 0x04. The description comes from IRBMeta for the
     * type.
     */
    protected ImageResourceBlock(int type, byte data[], String name) {
        this.header = new byte[6];
        this.header[0] = (byte) 56;
        this.header[1] = (byte) 66;
        this.header[2] = (byte) 73;
        this.header[3] = (byte) 77;
        this.header[4] = (byte) (type >> 8 & 255);
        this.header[5] = (byte) (type & 255);
        this.type = type;
        if (name == null || name.length() == 0) {
            this.nameLength = 0;
            this.bname = new byte[2];
            this.bname[0] = 0;
            this.bname[1] = 0;
        } else {
            byte bytes[] = name.getBytes();
            this.nameLength = bytes.length;
            // An even raw length is bumped to odd so length byte plus name bytes is even: "ab"
            // gives bname {3,'a','b',0} and "abc" gives {3,'a','b','c'}; the stored length byte is
            // the padded count. Name bytes use the platform default charset.
            if ((this.nameLength & 1) == 0) {
                this.nameLength++;
            }
            this.bname = new byte[this.nameLength + 1];
            this.bname[0] = (byte) (this.nameLength & 255);
            for (int i = 0; i < bytes.length; i++) {
                this.bname[i + 1] = bytes[i];
            }
        }
        this.size = new byte[4];
        for (int i = 0; i < this.size.length; i++) {
            // Big-endian size: 300 bytes of data give {0,0,1,44}.
            this.size[i] = (byte) (data.length >> (this.size.length - i - 1) * 8 & 255);
        }
        this.data = data;
        this.name = name;
        IRBMeta meta = IRBMeta.getIrbMeta(type);
        description = meta.description;
    }

    public ImageResourceBlock(IOParameterBlock parameterBlock) throws IOException {
        source = parameterBlock.getSourceStream();
        startOffset = source.getFilePointer();
        header = new byte[HEADER_LENGTH];
        source.readFully(header);
        // A block not starting with the signature is searched for by sliding the header window one
        // byte at a time, at most four times; a match on the i-th shift means i+1 bytes were
        // skipped, so startOffset moves past them. With no match the stream is rewound and an
        // IOException is thrown.
        if (!is8BIM()) {
            boolean ok = false;
            int i = 0;
            while (true) {
                if (i < SIZE_LENGTH) {
                    shiftHeader();
                    if (is8BIM()) {
                        ok = true;
                        break;
                    }
                } else {
                    break;
                }
                i++;
            }
            if (ok) {
                startOffset += i + 1;
            } else {
                source.seek(startOffset);
                throw new IOException(strings[0]);
            }
        }
        nameLength = source.read();
        // A zero length byte is still followed by a padding byte, consumed here so the size field
        // lines up.
        if (nameLength == 0) {
            bname = new byte[2];
            source.read();
            nameLength = 2;
        } else {
            if ((nameLength & 1) == 0) {
                nameLength++;
            }
            bname = new byte[nameLength + 1];
            bname[0] = (byte) (nameLength & 255);
            source.readFully(bname, 1, bname.length - 1);
        }
        size = new byte[SIZE_LENGTH];
        source.read(size, 0, SIZE_LENGTH);
        // The four size bytes are combined big-endian; a value with the top bit set turns negative
        // and is rejected after rewinding to startOffset.
        int dataLength = (unsignedByteAt(size, 0) << 24)
                + (unsignedByteAt(size, 1) << 16)
                + (unsignedByteAt(size, 2) << 8)
                + unsignedByteAt(size, 3);
        if (dataLength < 0) {
            source.seek(startOffset);
            throw new IOException("Invalid resource block size: " + (dataLength & 0xFFFFFFFFL));
        }
        dataOffset = source.getFilePointer();
        data = readData(dataLength);
        // even number!
        if (dataLength % 2 != 0) {
            source.read();
        }
        // type and name are derived after the data is read, from the header and bname already held
        // in memory.
        type = readType();
        name = decodePascalName();
        IRBMeta meta = IRBMeta.getIrbMeta(type);
        description = meta.description;
    }

    /**
     * The buffer starts at no more than 65536 bytes and at most doubles per step until it reaches
     * length, so an inflated size field costs memory only as data actually arrives: 200000 bytes
     * grow through 65536, 131072 and 200000. A length of 0 returns an empty array without reading.
     */
    private byte[] readData(int length) throws IOException {
        byte[] buf = new byte[Math.min(length, 65536)];
        int filled = 0;
        while (filled < length) {
            if (filled == buf.length) {
                buf = Arrays.copyOf(buf, (int) Math.min((long) length, 2L * buf.length));
            }
            int n = buf.length - filled;
            source.readFully(buf, filled, n);
            filled += n;
        }
        return buf;
    }

    /**
     * Drops the oldest header byte and appends the next stream byte, keeping a six-byte window for
     * the signature search.
     */
    void shiftHeader() throws IOException {
        int i = 0;
        while (true) {
            if (i < header.length - 1) {
                header[i] = header[i + 1];
            } else {
                break;
            }
            i++;
        }
        header[5] = (byte) source.read();
    }

    public IRBMeta getMeta() {
        IRBMeta meta = IRBMeta.getIrbMeta(getID());
        return meta;
    }

    public boolean is8BIM() {
        int flag = readInt32At(header, 0);
        return flag == 943868237;
    }

    /**
     * Returns the size of the whole name field, length byte and padding included, not nameLength.
     */
    public int getNameLength() {
        return bname.length;
    }

    public String getName() {
        return name;
    }

    /**
     * Decodes every byte after the length byte with the platform charset, padding byte included.
     */
    private String decodePascalName() {
        return new String(bname, 1, bname.length - 1);
    }

    public int getID() {
        return type;
    }

    private int readType() {
        return (unsignedByteAt(header, 4) << 8) + unsignedByteAt(header, 5);
    }

    public int getDataSize() {
        return data.length;
    }

    public byte[] getData() {
        return data;
    }

    /**
     * Overwrites the data bytes in place at dataOffset with the current data array; the size field
     * is not rewritten.
     */
    public void writeData() throws IOException {
        if (source instanceof RandomAccessIO) {
            RandomAccessIO buffer = (RandomAccessIO) source;
            buffer.seek(dataOffset);
            buffer.write(data);
            buffer.flush();
        } else {
            throw new IOException(strings[1]);
        }
    }

    private static int unsignedByteAt(byte buffer[], int index) {
        return buffer[index] & 255;
    }

    private static int readInt32At(byte buffer[], int index) {
        return ((buffer[index] & 0xff) << 24) + ((buffer[index + 1] & 0xff) << 16)
                + ((buffer[index + 2] & 0xff) << 8) + ((buffer[index + 3] & 0xff) << 0);
    }

    public int getLength() {
        // Example: an empty name and 5 data bytes give 6 + 2 + 4 + 5 + 1 = 18.
        int irb_len = header.length + bname.length + size.length + data.length;
        // even number!
        if (data.length % 2 != 0) {
            irb_len++;
        }
        return irb_len;
    }

    /**
     * target needs getLength() bytes free from offset; the pad byte for odd data is set to zero
     * explicitly.
     */
    public byte[] getIrb(byte target[], int offset) {
        System.arraycopy(header, 0, target, offset, header.length);
        System.arraycopy(bname, 0, target, offset + header.length, bname.length);
        System.arraycopy(size, 0, target, offset + header.length + bname.length, size.length);
        System.arraycopy(data, 0, target, offset + header.length + bname.length + size.length, data.length);
        // even number!
        if (data.length % 2 != 0) {
            int len = getLength();
            target[offset + len - 1] = 0;
        }
        return target;
    }

    public byte[] getIrb() {
        byte irb[] = new byte[getLength()];
        return getIrb(irb, 0);
    }

    public void writeIrb(OutputStream out) throws IOException {
        out.write(header);
        out.write(bname);
        out.write(size);
        out.write(data);
        // even number!
        if (data.length % 2 != 0) {
            out.write(0);
        }
    }

    /**
     * Prints the bytes as hex two at a time, each pair followed by a space, then ends the line.
     */
    protected static void debug(byte buffer[]) {
        int i = 0;
        do {
            if (i >= buffer.length - 1) {
                break;
            }
            IOutils.printHexByte(buffer[i++]);
            IOutils.printHexByte(buffer[i]);
            Sys.out.print(" ");
            i++;
        } while (true);
        Sys.out.println();
    }

    public void debug() {
        IRBMeta meta = getMeta();
        Sys.out.println(readType());
        Sys.out.println(meta.description);
        debug(header);
        debug(bname);
        debug(size);
        debug(data);
        Sys.out.println();
    }

    @Override
    public String toString() {
        // Shows the ID, its description and up to the first 50 data bytes as text, with NUL
        // characters turned into spaces.
        return new StringBuilder(String.valueOf(getID())).append(" ").append(getMeta().description)
                .append(" ").append(new String(data, 0, Math.min(data.length, 50)).replace('\0', ' ')).toString();
    }
}
