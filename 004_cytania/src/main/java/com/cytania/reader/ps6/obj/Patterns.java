/*
 * Reads a pattern object body as a run of Pattern records and writes them back one after another.
 * Each Pattern first reads a 20-byte fixed prefix: its own length, version, color mode, two
 * shorts, and the name length. It then reads the name bytes and a data block sized as the record
 * length minus the prefix and the name. checkAvailable probes the input before each variable-sized
 * array is allocated. This means a corrupt size fails with an exception instead of a huge
 * allocation.
 */
package com.cytania.reader.ps6.obj;

import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.ReadUtil;
import com.cytania.util.Vector;

import java.io.DataOutput;
import java.io.EOFException;
import java.io.IOException;

public class Patterns extends PsdObject {

    public static final String KEY = "".intern();

    Vector patterns = new Vector();

    public static class Pattern {
        int length;
        int version;
        int colorMode;
        short[] point;
        int nameLength;
        String name;
        byte[] data;

        public Pattern(RandomAccessInput input) throws IOException {
            length = input.readInt();
            version = input.readInt();
            colorMode = input.readInt();
            point = new short[2];
            ReadUtil.readFully(input, point);
            nameLength = input.readInt();
            // A negative nameLength throws IOException here, before the array is created; a zero
            // nameLength gives an empty name.
            checkAvailable(input, nameLength);
            byte[] nameData = new byte[nameLength];
            input.readFully(nameData);
            name = new String(nameData);
            // The 20 covers the five 4-byte prefix values, and the record length includes them.
            // Example: length 100 and nameLength 8 give 72 data bytes. Long arithmetic keeps bad
            // sizes from wrapping, so they show up as negative and are rejected by the next check.
            long dataLength = (long) length - 20 - nameLength;
            checkAvailable(input, dataLength);
            data = new byte[(int) dataLength];
            input.readFully(data);
        }

        void write(DataOutput out) throws IOException {
            out.writeInt(length);
            out.writeInt(version);
            out.writeInt(colorMode);
            out.writeShort(point[0]);
            out.writeShort(point[1]);
            out.writeInt(nameLength);
            out.write(name.getBytes());
            out.write(data);

        }

        /**
         * @return Returns the length.
         */
        public int getLength() {
            return length;
        }

        /**
         * @return Returns the version.
         */
        public int getVersion() {
            return version;
        }

        /**
         * @return Returns the colorMode.
         */
        public int getColorMode() {
            return colorMode;
        }

        /**
         * @return Returns the point.
         */
        public short[] getPoint() {
            return point;
        }

        /**
         * @return Returns the nameLength.
         */
        public int getNameLength() {
            return nameLength;
        }

        /**
         * @return Returns the name.
         */
        public String getName() {
            return name;
        }

        /**
         * @return Returns the data.
         */
        public byte[] getData() {
            return data;
        }

    }

    public Patterns(RandomAccessInput raf) throws IOException {
        super(raf);
    }

    /**
     * Range check on the input. Seeks to the last byte of the range, reads it, then restores the
     * position. Example: at position 40 with count 10 it reads byte 49. A negative result means
     * the range runs past the end. Zero count skips the probe.
     */
    private static void checkAvailable(RandomAccessInput input, long count) throws IOException {
        if (count < 0) {
            throw new IOException("Invalid size: " + count);
        }
        if (count > 0) {
            long pos = input.getFilePointer();
            input.seek(pos + count - 1);
            int b = input.read();
            input.seek(pos);
            if (b < 0) {
                throw new EOFException();
            }
        }
    }

    protected void readBody() throws IOException {
        // i sums record lengths until it reaches the object length. Each record is at least 20
        // bytes, since anything shorter gives a negative data length and throws. So the loop
        // always advances.
        for (int i = 0; i < length;) {
            Pattern pattern = new Pattern(ro);
            patterns.add(pattern);
            i += pattern.getLength();
        }
    }

    protected void writeBody(DataOutput out) throws IOException {
        for (int i = 0; i < patterns.size(); i++) {
            Pattern pattern = (Pattern) patterns.elementAt(i);
            pattern.write(out);
        }
    }

}
