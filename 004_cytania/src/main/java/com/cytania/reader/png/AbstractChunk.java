/*
 * Holds one PNG chunk, either as an in-memory byte array or as a position in a RandomAccessInput
 * that is read on demand. The stream constructor takes filePointer as the offset of the 4-byte
 * type field. Data therefore starts at filePointer + 4, and the stored checksum follows at
 * filePointer + 4 + length; fillData, getData and getChecksum all rely on this layout. A checksum
 * of -1 means it has not been read yet.
 */
package com.cytania.reader.png;

import com.cytania.uio.RandomAccessInput;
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
    /* chunk type */
    int type;

    /* chunk name */
    String typeName;

    /* chunk data */
    public byte[] data;

    /* chunk checksum */
    protected long checksum = -1;

    /* chunk data source */
    RandomAccessInput input;
    /**
     * Stays -1 when the chunk is built from a byte array; otherwise it is the offset of the
     * chunk's type field in input.
     */
    protected long filePointer = -1;

    /* chunk length */
    int length;

    public static final String NAME = decode("");

    private static String debugHeader = decode("");

    public AbstractChunk(int type, byte[] b, long checksum) {
        this.data = b;
        this.type = type;
        this.length = b.length;

        this.checksum = checksum;
        // The four type bytes become a String using the platform default charset.
        this.typeName = new String(int2bytes(type));
    }

    public AbstractChunk(int type, RandomAccessInput input, long filePointer, int length) throws IOException {
        this.type = type;
        this.length = length;
        this.filePointer = filePointer;
        this.typeName = new String(int2bytes(type));
        this.input = input;
    }

    /* decodes an obfuscated string literal */
    private static String decode(String s) {
        // XORs each character with one of five fixed keys, chosen by index mod 5, and interns the
        // result; applying it twice returns the input.
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 126;
                    break;
                case 1:
                    key = 30;
                    break;
                case 2:
                    key = 38;
                    break;
                case 3:
                    key = 121;
                    break;
                default:
                    key = 76;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    protected void fillData() throws IOException {
        data = new byte[length];
        input.seek(filePointer + 4);
        input.readFully(data);
        // Reading the checksum straight after the data works because it directly follows the data
        // bytes.
        checksum = IOutils.readInt4D(input);
    }

    public static byte[] int2bytes(int i) {
        byte[] b = new byte[4];
        for (int j = 0; j < b.length; j++) {
            // Splits i into four bytes, most significant first; for example, 0x01020304 gives {1,
            // 2, 3, 4}.
            b[j] = (byte) ((i >> ((b.length - 1 - j) * 8)) & 0xff);
        }
        return b;
    }

    public byte[] getData() throws IOException {
        if (data != null)
            return data;
        else {
            input.seek(filePointer + 4);
            byte[] dat = new byte[length];
            try {
                input.readFully(dat);
            } catch (IOException e) {
            }
            return dat;
        }
    }

    /**
     * Copies into the caller's array, which must hold at least length bytes, and returns that same
     * array.
     */
    public byte[] getData(byte[] dat) throws IOException {
        if (data != null) {
            System.arraycopy(data, 0, dat, 0, data.length);
            return dat;
        }
        input.seek(filePointer + 4);
        input.readFully(dat);
        return dat;
    }

    public int length() {
        return length;
    }

    public int getType() {
        return type;
    }

    public long getChecksum() throws IOException {
        if (checksum == -1) {
            // Steps past the type field and the data to reach the stored checksum, and keeps only
            // its low 31 bits.
            long seekpos = 4 + filePointer + length;
            input.seek(seekpos);
            return (IOutils.readInt4D(input) & 0x7fffffff);

        } else {
            return checksum;
        }
    }

    public boolean checkChunk() throws IOException {
        CRC32 crc32 = new CRC32();

        ByteArrayInputStream bis = null;

        /* calculate inputChunkCrc */
        if (data == null) {
            RandomAccessInputStream ris = new RandomAccessInputStream(input, filePointer);

            CheckedInputStream cis = new CheckedInputStream(ris, crc32);

            for (int i = 0; i < length; i++) {
                cis.read();
            }
        } else {
            bis = new ByteArrayInputStream(data);
            crc32.update(int2bytes(type));
            crc32.update(data);
        }

        // The computed CRC is cut to its low 31 bits before it is compared with getChecksum.
        if ((crc32.getValue() & 0x7fffffff) != getChecksum()) {
            return false;
        }

        return true;
    }

    public boolean isCritical() {
        // 0x20000000 is bit 5 of the first type byte in int2bytes order.
        return ((type & 0x20000000) != 0);
    }

    public boolean isPublic() {
        // 0x200000 is bit 5 of the second type byte.
        return ((type & 0x200000) != 0);
    }

    public boolean isSaveToCopy() {
        // 0x20 is bit 5 of the last type byte.
        return ((type & 0x20) != 0);
    }

    public String getTypeAsString() {
        return typeName;
    }

    public boolean isDirty() {
        return false;
    }

    public void debug() {
        Sys.out.println(debugHeader);

        Sys.out.println(getTypeAsString());
        // Lists only the non-static fields declared by the runtime class itself, read by
        // reflection. Inherited fields are left out, and an inaccessible field prints a stack
        // trace while the loop goes on.
        Field[] f = getClass().getDeclaredFields();
        for (int i = 0; i < f.length; i++) {
            Field field = f[i];
            boolean isprivate = Modifier.isPrivate(field.getModifiers());
            try {
                if (!Modifier.isStatic(field.getModifiers())) {
                    Sys.out.println(field.getName() + "" + field.get(this));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean debugFlag = false;

}
