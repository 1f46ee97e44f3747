/*
 * Models a TIFF directory entry whose data fits in the entry's four-byte value field, so no data
 * lives outside the entry. The constructor keeps the raw bytes, lets the subclass decode them with
 * createValue, and then derives valueOffset from the decoded form with readValueOffset. saveEntry
 * writes the whole entry back through writeOffset, which converts to the target byte order where
 * needed. Nested subclasses cover byte-like, LONG, FLOAT and SHORT data.
 */
package com.cytania.reader.tiff;

import com.cytania.java.util.Debug;
import com.cytania.uio.RandomAccessOutput;
import com.cytania.uio.Transformer;
import com.cytania.uio.blob.Blob;
import com.cytania.uio.io.LimitedInputStream;

import java.io.ByteArrayInputStream;
import java.io.DataOutput;
import java.io.IOException;
import java.io.InputStream;

/**
 * Used instead of IFD_EntryOffset if the entry needs only 4 bytes (data <=
 * 4byte) or has no value at all.
 */
public abstract class IFD_EntryValue extends IFD_Entry {

    byte[] valueBytes = new byte[4];

    /**
     * The order matters: createValue must set up the subclass's decoded values before
     * readValueOffset reads them.
     */
    public IFD_EntryValue(int tag, int type, int count, int bo, byte[] valueBytes) {
        super(tag, type, count, bo);
        this.valueBytes = valueBytes;
        createValue(valueBytes);
        valueOffset = readValueOffset();
    }

    protected abstract long readValueOffset();

    protected abstract void createValue(byte[] valueBytes);

    /**
     * Builds an entry without decoding anything: valueBytes keeps its initial four-byte array and
     * createValue is not called.
     */
    public IFD_EntryValue(int tag, int type, int count, int bo) {
        super(tag, type, count, bo);
    }

    /**
     * empty implementation
     */
    protected void readValue() {
    }

    protected Object peekValue() {
        return valueBytes;
    }

    /**
     * Writes tag, type and count, then the four-byte value field, at offset. holeOffset comes back
     * unchanged because no data goes outside the entry.
     */
    public long saveEntry(RandomAccessOutput raf, long offset, long holeOffset, int byteOrder) throws IOException {
        raf.seek(offset);
        raf.writeShort(tag);
        raf.writeShort(type);
        raf.writeInt(count);
        writeOffset(raf, byteOrder);
        return holeOffset;
    }

    public byte[] getRawValue() {
        return valueBytes;
    }

    protected InputStream getInputStream() {
        InputStream is = new ByteArrayInputStream(valueBytes);
        return new LimitedInputStream(is, get.length());
    }

    public boolean isOffset() {
        return false;
    }

    /**
     * Returns 0 because the value already sits inside the entry and nothing is written elsewhere.
     */
    public long writeValue(DataOutput raf, int byteOrder) throws IOException {
        return 0;
    }

    protected abstract void writeOffset(DataOutput dos, int byteOrder) throws IOException;

    /**
     * Holds up to four single-byte values, for type codes 0, 1, 2, 6 and 7.
     */
    public static class Byte extends IFD_EntryValue {

        public Byte(int tag, int type, int count, int byteOrder, byte[] valueBytes) {
            super(tag, type, count, byteOrder, valueBytes);
            assertTrue(count <= 4, getEx());
        }

        public IFD_Entry cloneEntry() {
            return new Byte(tag, type, count, byteOrder, valueBytes);
        }

        /**
         * Builds a copy from the first four bytes of the blob; a read failure is only printed.
         */
        protected IFD_Entry cloneEntry(Blob blb) {
            byte[] valueBytes = new byte[4];
            try {
                blb.get(0, valueBytes);
            } catch (IOException ex) {
                Debug.print(ex);
            }
            return new Byte(tag, type, count, byteOrder, valueBytes);
        }

        public Object getValue() {
            // A single byte is returned boxed; larger counts get a new array with the first count
            // bytes.
            if (count == 1) return new java.lang.Byte(valueBytes[0]);
            byte[] b = new byte[count];
            for (int i = 0; i < b.length; i++) b[i] = valueBytes[i];
            return b;
        }

        public Object getValueAsArray() {
            byte[] b = new byte[count];
            for (int i = 0; i < b.length; i++) b[i] = valueBytes[i];
            return b;
        }

        public String getValuesAsString(int maxValues) {
            // The length is clamped to both count and maxValues, and zero bytes print as spaces,
            // so the bytes A, B, 0 with maxValues 10 read as "AB ".
            byte[] b = new byte[Math.min(Math.max(0, count), maxValues)];
            for (int i = 0; i < b.length; i++) b[i] = valueBytes[i];
            return (new String(b)).replace((char) 0, ' ');
        }

        /**
         * Packs the first count bytes with the first one most significant; for example, 0x01 and
         * 0x02 give 0x0102.
         */
        protected long readValueOffset() {
            long v = 0;
            for (int i = 0; i < count; i++) {
                v = (v << 8) | (valueBytes[i] & 0xff);
            }
            return v;
        }

        protected void createValue(byte[] b) {
        }

        protected Object getValue0() {
            return valueBytes;
        }

        /**
         * Single bytes have no byte order, so all four stored bytes are written unchanged for any
         * target order.
         */
        protected void writeOffset(DataOutput dos, int byteOrder) throws IOException {
            dos.write(valueBytes);
        }
    }

    /**
     * Holds one 32-bit LONG, SLONG or IFD value, which fills the whole field.
     */
    public static class Long extends IFD_EntryValue {

        int[] intValues;

        public Long(int tag, int type, int count, int byteOrder, byte[] valueBytes) {
            super(tag, type, count, byteOrder, valueBytes);
        }

        /**
         * Four bytes hold exactly one 32-bit value, hence the count check; the value is decoded in
         * the entry's own byte order.
         */
        protected void createValue(byte[] b) {
            intValues = new int[1];
            assertTrue(count == 1, getEx());
            // 0x4D4D ("MM") is big-endian byte order
            intValues[0] = Transformer.byteToInt(b, 0, byteOrder == 0x4D4D);
        }

        public IFD_Entry cloneEntry() {
            return new Long(tag, type, count, byteOrder, valueBytes);
        }

        protected IFD_Entry cloneEntry(Blob blb) {
            byte[] valueBytes = new byte[4];
            try {
                blb.get(0, valueBytes);
            } catch (IOException ex) {
                Debug.print(ex);
            }
            return new Long(tag, type, count, byteOrder, valueBytes);
        }

        protected long readValueOffset() {
            // The value is read as unsigned, so 0xFFFFFFFF gives 4294967295 rather than -1.
            return intValues[0] & 0xffffffffL;
        }

        public Object getValueAsArray() {
            int[] ia = new int[1];
            ia[0] = intValues[0];
            return ia;
        }

        protected Object getValue0() {
            return intValues;
        }

        public Object getValue() {
            return new Integer(intValues[0]);
        }

        public String getValuesAsString(int maxValues) {
            return intValues[0] + "";
        }


        /**
         * Encodes in the entry's own byte order first. If the target order differs, each 4-byte
         * group goes through writeSwapped4, whose return value is the offset of the next group.
         */
        protected void writeOffset(DataOutput dos, int byteOrder) throws IOException {
            byte[] b = new byte[4 * count];
            Transformer.intToByte(intValues, 0, count, b, 0, this.byteOrder == 0x4D4D);
            if (byteOrder == this.byteOrder) {
                dos.write(b);
            } else {
                int off = 0;
                for (int i = 0; i < count; i++) {
                    off = writeSwapped4(b, off, dos);
                }
            }
        }

    }

    /**
     * Holds one 32-bit FLOAT value.
     */
    public static class Float extends IFD_EntryValue {

        float[] floatValues = new float[1];

        public Float(int tag, int type, int count, int byteOrder, byte[] valueBytes) {
            super(tag, type, count, byteOrder, valueBytes);
        }

        protected void createValue(byte[] b) {
            floatValues = new float[1];
            assertTrue(count == 1, getEx());
            // 0x4D4D ("MM") is big-endian byte order
            floatValues[0] = Transformer.byteToFloat(b, 0, byteOrder == 0x4D4D);
        }

        public IFD_Entry cloneEntry() {
            return new Float(tag, type, count, byteOrder, valueBytes);
        }

        protected IFD_Entry cloneEntry(Blob blb) {
            byte[] valueBytes = new byte[4];
            try {
                blb.get(0, valueBytes);
            } catch (IOException ex) {
                Debug.print(ex);
            }
            return new Float(tag, type, count, byteOrder, valueBytes);
        }

        protected long readValueOffset() {
            // The float's raw bit pattern serves as the value offset.
            return java.lang.Float.floatToIntBits(floatValues[0]);
        }

        protected Object getValue0() {
            return floatValues;
        }

        public String getValuesAsString(int maxValues) {
            return floatValues[0] + "";
        }

        public Object getValue() {
            return new java.lang.Float(floatValues[0]);
        }

        public Object getValueAsArray() {
            float[] fa = new float[1];
            fa[0] = floatValues[0];
            return fa;
        }

        /**
         * Uses the same scheme as Long: encode in the entry's own order, then pass each 4-byte
         * group through writeSwapped4 when the target order differs.
         */
        protected void writeOffset(DataOutput dos, int byteOrder) throws IOException {
            byte[] b = new byte[4 * count];
            Transformer.floatToByte(floatValues, 0, count, b, 0, this.byteOrder == 0x4D4D);
            if (byteOrder == this.byteOrder) {
                dos.write(b);
            } else {
                int off = 0;
                for (int i = 0; i < count; i++) {
                    off = writeSwapped4(b, off, dos);
                }
            }
        }
    }

    /**
     * Holds one or two 16-bit SHORT or SSHORT values that share the four-byte field.
     */
    public static class Short extends IFD_EntryValue {

        short[] shortValues;

        public Short(int tag, int type, int count, int byteOrder, byte[] valueBytes) {
            super(tag, type, count, byteOrder, valueBytes);
        }

        protected void createValue(byte[] b) {
            assertTrue(count <= 2, getEx());
            // Both halves of the field are always decoded, even when count is 1.
            shortValues = new short[2];
            // 0x4D4D ("MM") is big-endian byte order
            if (byteOrder == 0x4D4D) {
                Transformer.byteToShort(b, 0, 2, shortValues, 0, byteOrder == 0x4D4D);
            } else {
                Transformer.byteToShort(b, 0, 2, shortValues, 0, byteOrder == 0x4D4D);
            }
        }

        public IFD_Entry cloneEntry() {
            return new Short(tag, type, count, byteOrder, valueBytes);
        }

        protected IFD_Entry cloneEntry(Blob blb) {
            byte[] valueBytes = new byte[4];
            try {
                blb.get(0, valueBytes);
            } catch (IOException ex) {
                Debug.print(ex);
            }
            return new Short(tag, type, count, byteOrder, valueBytes);
        }

        protected long readValueOffset() {
            // With two values, the first becomes the high half, so 1 and 2 give 0x00010002. Any
            // other count throws, and since this runs from the constructor, such an entry cannot
            // be built.
            if (count == 2) {
                return (shortValues[0] & 0xffff) << 16 | shortValues[1] & 0xffff;
            } else if (count == 1) {
                return shortValues[0] & 0xffff;
            }
            throw new IllegalArgumentException();
        }

        protected Object getValue0() {
            return shortValues;
        }

        public Object getValue() {
            if (count == 1) return new java.lang.Short(shortValues[0]);
            // Returns a clone, so callers cannot alter the entry's own array.
            return shortValues.clone();
        }

        public Object getValueAsArray() {
            short[] sa = new short[count];
            for (int i = 0; i < sa.length; i++) {
                sa[i] = shortValues[i];
            }
            return sa;
        }

        /**
         * maxValues is not consulted, because at most two values exist.
         */
        public String getValuesAsString(int maxValues) {
            if (count == 1) return shortValues[0] + "";
            else return shortValues[0] + " " + shortValues[1]; // it's only if
            // shorts = 2
        }

        /**
         * Writes 2 bytes per value, passing each 2-byte group through writeSwapped2 when the
         * target order differs from the entry's.
         */
        protected void writeOffset(DataOutput dos, int byteOrder) throws IOException {
            byte[] b = new byte[2 * count];
            Transformer.shortToByte(shortValues, 0, count, b, 0, this.byteOrder == 0x4D4D);
            if (byteOrder == this.byteOrder) {
                dos.write(b);
            } else {
                int off = 0;
                for (int i = 0; i < count; i++) {
                    off = writeSwapped2(b, off, dos);
                }
            }
        }
    }
}
