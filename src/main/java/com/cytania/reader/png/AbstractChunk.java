/*
 * Base chunk holding a four-byte type, a payload and a checksum, given either as an array or as an
 * offset into a random-access source. With a source, fillData, getData and getChecksum each seek
 * before reading, so the source position moves with every call and is shared with any other reader
 * of it. checkChunk recomputes a CRC-32 and compares it with the stored or freshly read checksum.
 * Single bits of the type give the property flags.
 */
package com.cytania.reader.png;

import com.cytania.uio.RandomAccessRO;
import com.cytania.uio.Sys;
import com.cytania.uio.io.IOutils;
import com.cytania.uio.io.RandomAccessInputStream;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;

public class AbstractChunk implements PNGchunk {
    public static final String NAME = decode("");

    /**
     * chunk type
     */
    int type;

    /**
     * chunk data (may be null)
     */
    public byte[] data;

    /**
     * chunk checksum
     */
    protected long checksum = -1;

    /**
     * chunk type as string
     */
    String typeName;

    /**
     * source
     */
    RandomAccessRO source;

    /**
     * file pointer to beginning of chunk
     */
    protected long filePointer = -1;

    /**
     * chunk data length
     */
    int dataLength;


    /**
     * dataLength comes from the array, so a null array throws NullPointerException here.
     */
    public AbstractChunk(int type, byte[] data, long checksum) {
        this.data = data;
        this.type = type;
        this.dataLength = data.length;
        this.checksum = checksum;
        // typeName is the four big-endian type bytes decoded with the platform default charset.
        this.typeName = new String(int2bytes(type));
    }

    /**
     * Nothing is read here; data stays null until fillData runs, so getData and checkChunk fall
     * back to the source.
     */
    public AbstractChunk(int type, RandomAccessRO source, long filePointer, int dataLength) throws IOException {
        this.type = type;
        this.dataLength = dataLength;
        this.filePointer = filePointer;
        this.typeName = new String(int2bytes(type));
        this.source = source;
    }

    /**
     * read data
     *
     * @throws IOException
     */
    protected void fillData() throws IOException {
        checkDataLength();
        data = new byte[dataLength];
        // The payload starts four bytes past filePointer and the checksum follows right after it;
        // data is replaced only once the length check has passed.
        source.seek(filePointer + 4);
        source.readFully(data);
        checksum = IOutils.readInt4D(source);
    }

    private void checkDataLength() throws IOException {
        // Rejects negative lengths and lengths running past the end of the source, with the long
        // cast keeping the comparison from overflowing; for example, a source length of 100 and
        // filePointer 40 allow at most 56 bytes.
        if (dataLength < 0 || (long) dataLength > source.length() - (filePointer + 4)) {
            throw new IOException("Invalid chunk length: " + dataLength);
        }
    }

    public static byte[] int2bytes(int i) {
        byte[] bs = new byte[4];
        for (int j = 0; j < bs.length; j++) {
            // Big-endian: 0x01020304 becomes {1, 2, 3, 4}, with index j taken from bits (3-j)*8
            // upward.
            bs[j] = (byte) ((i >> (bs.length - 1 - j) * 8) & 0xFF);
        }
        return bs;
    }

    /**
     * @return chunk data
     * @throws IOException if an error occurs
     */
    public byte[] getData() throws IOException {
        if (data != null) {
            return data;
        } else {
            // Each call rereads from the source and does not cache the result in data.
            checkDataLength();
            source.seek(filePointer + 4);
            byte[] b = new byte[dataLength];
            try {
                source.readFully(b);
            } catch (IOException e) {
            }
            return b;
        }
    }

    public byte[] getData(byte[] result) throws IOException {
        if (data != null) {
            System.arraycopy(data, 0, result, 0, data.length);
            return result;
        } else {
            source.seek(filePointer + 4);
            // Reads result.length bytes rather than dataLength, without the length check; when
            // data is present, result must hold at least data.length bytes.
            source.readFully(result);
            return result;
        }
    }

    /**
     * @return chunk data length
     */
    public int length() {
        return dataLength;
    }

    /**
     * @return chunk type
     */
    public int getType() {
        return type;
    }

    public long getChecksum() throws IOException {
        if (checksum == -1) {
            // The stored checksum sits after the four bytes at filePointer and the payload; bit 31
            // is masked so it matches checkChunk's masked CRC.
            long pos = filePointer + 4 + dataLength;
            source.seek(pos);
            return IOutils.readInt4D(source) & 0x7FFFFFFF;
        } else {
            return checksum;
        }
    }

    public boolean checkChunk() throws IOException {
        CRC32 crc = new CRC32();
        if (data != null) {
            ByteArrayInputStream bis = new ByteArrayInputStream(data);
            // CRC is computed with chunk type and data without length
            crc.update(int2bytes(type));
            crc.update(data);
        } else {
            // Without data, the CRC stream starts at filePointer itself and feeds dataLength bytes
            // through it.
            RandomAccessInputStream in = new RandomAccessInputStream(source, filePointer);
            CheckedInputStream cin = new CheckedInputStream(in, crc);
            for (int j = 0; j < dataLength; j++) {
                cin.read();
            }
        }
        // Both sides drop bit 31, so the top CRC bit never affects the result.
        long value = crc.getValue() & 0x7FFFFFFF;
        if (value != getChecksum()) {
            return false;
        } else {
            return true;
        }
    }

    public boolean isCritical() {
        // Bit 29 is bit 5 (0x20) of the first type byte, the ASCII case bit, which is set for
        // lowercase letters; isPublic and isSaveToCopy test the same bit of the second and fourth
        // bytes.
        return (type & (1 << 29)) != 0;
    }

    public boolean isPublic() {
        return (type & (1 << 21)) != 0;
    }

    public boolean isSaveToCopy() {
        return (type & (1 << 5)) != 0;
    }

    public String getTypeAsString() {
        return typeName;
    }

    public boolean isDirty() {
        return false;
    }

    public void debug() {
        Sys.out.println(debugTitle);
        Sys.out.println(getTypeAsString());

        // getDeclaredFields lists only the runtime class's own fields, not inherited ones; static
        // fields are skipped, and access failures are printed as stack traces.
        Field[] fields = getClass().getDeclaredFields();
        for (int i = 0; i < fields.length; i++) {
            Field f = fields[i];
            int modifiers = f.getModifiers();
            boolean isPrivate = Modifier.isPrivate(modifiers);
            try {
                boolean isStatic = Modifier.isStatic(modifiers);
                if (!isStatic)
                    Sys.out.println(f.getName() + "" + f.get(this));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // string constants are stored XOR-encoded
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 124;
                    break;
                case 1:
                    key = 41;
                    break;
                case 2:
                    key = 27;
                    break;
                case 3:
                    key = 28;
                    break;
                default:
                    key = 79;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public static boolean enabled = false;
    public static boolean debug, stateFlag, toggleFlag, flowToggle;
    private static String debugTitle = decode("");
}
