/*
 * Reads 12-byte TIFF directory entries and builds the matching entry object for each one.
 * readEntry parses tag, type and count, then uses the data size to decide whether the last four
 * bytes hold the value itself or an offset to it. It passes both to createEntry, which picks an
 * IFD_EntryValue subclass for inline data or an IFD_EntryOffset subclass for out-of-line data, by
 * type code. Entries read from a writable source are wrapped so they can be edited in place.
 */
package com.cytania.reader.tiff;

import com.cytania.java.util.Debug;
import com.cytania.uio.RandomAccessIO;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.Transformer;
import com.cytania.uio.blob.Blob;

import java.io.IOException;

public class IFD_EntryFactory {

    public IFD_EntryFactory() {

    }

    public IFD_Entry readEntry(String type, RandomAccessInput ris, long offset) throws IOException {
        int tag, dataType;
        long count;
        ris.seek(offset);

        tag = ris.readUnsignedShort();
        dataType = ris.readUnsignedShort();
        count = ris.readUnsignedInt();

        IFDEntryMeta meta = IFDEntryMeta.getMeta(type, tag);
        // size of data in bytes
        long size = IFDUtils.getTypeSize(dataType) * count;

        IFD_Entry entry;
        if (size > 4) {
            // data does not fit into the entry, the entry holds an offset to it
            long valueOffset = ris.readUnsignedInt();
            ris.seek(valueOffset);
            // The blob spans the full size computed from the count read from the file, before
            // limitCount trims that count.
            Blob blb = new Blob.RoBlob(ris, valueOffset, size);
            byte[] b = new byte[4];
            // 0x4D4D ("MM") is big-endian byte order
            Transformer.intToByte((int) valueOffset, b, 0, ris.getByteOrder() == 0x4D4D);

            count = limitCount(meta, count);
            // The count was read as an unsigned 32-bit value, so when limitCount leaves it
            // unchanged it can still exceed int range; such entries are dropped as null.
            if (count > Integer.MAX_VALUE) {
                return null;
            }

            entry = createEntry(tag, dataType, (int) count, ris.getByteOrder(), b, blb);
            if (entry != null) {
                entry.entryOffset = offset;
            } else return null;
        } else {
            byte[] b = new byte[4];

            for (int i = 0; i < b.length; i++) {
                b[i] = ris.readByte();
            }

            Blob blb = new Blob.BaBlob(b);

            count = limitCount(meta, count);
            if (count > Integer.MAX_VALUE) {
                return null;
            }

            entry = createEntry(tag, dataType, (int) count, ris.getByteOrder(), blb);
            if (entry != null) entry.entryOffset = offset;
            else return null;
        }

        if (entry != null) {
            // A RandomAccessIO source can be written back to, so the wrapper keeps the entry's own
            // file position for editing.
            if (ris instanceof RandomAccessIO) {
                return new EditableIFD_Entry(entry, (RandomAccessIO) ris, offset);
            }
            return entry;
        } else return null;
    }

    /**
     * No meta for the tag, or a meta count of zero or less, means no limit. Otherwise a count of
     * 10 against an expected count of 2 becomes 2, and a count of 1 stays 1.
     */
    static long limitCount(IFDEntryMeta meta, long count) {
        if (meta == null || meta.count <= 0) {
            return count;
        } else {
            // Limit count to the one expected for this tag.
            return Math.min(count, meta.count);
        }
    }

    /**
     * Takes the first four bytes of the blob as the value field. A read failure is only printed,
     * and the entry is still built from the array.
     */
    public IFD_Entry createEntry(int tag, int type, int count, int version, Blob blobRef) {
        byte valueBytes[] = new byte[4];
        try {
            blobRef.get(0, valueBytes);
        } catch (IOException ex) {
            Debug.print(ex);
        }
        return createEntry(tag, type, count, version, valueBytes, blobRef);
    }

    public IFD_Entry createEntry(int tag, int type, int count, int version, byte valueBytes[], Blob blob) {
        IFD_Entry entry = null;

        if (count < 0) {
            return null;
        }

        int len = IFDUtils.getTypeSize(type);
        // The product is computed as a long so that large counts cannot wrap; for example, a count
        // of 2^31-1 with a type size of 4 would overflow an int.
        long dataLen = (long) count * len;

        // Types 5, 10 and 12 have no inline case here, so, like unknown type codes, they give null
        // on this branch.
        if (dataLen <= 4) {
            switch (type) {
                case 0:
                case 1: // BYTE
                case 2: // ASCII
                case 6: // SBYTE
                case 7: // UNDEFINED
                    entry = new IFD_EntryValue.Byte(tag, type, count, version, valueBytes);
                    break;
                case 4: // LONG
                case 9: // SLONG
                case 13: // IFD
                    entry = new IFD_EntryValue.Long(tag, type, count, version, valueBytes);
                    break;
                case 11: // FLOAT
                    entry = new IFD_EntryValue.Float(tag, type, count, version, valueBytes);
                    break;
                case 3: // SHORT
                case 8: // SSHORT
                    entry = new IFD_EntryValue.Short(tag, type, count, version, valueBytes);
                    break;
                default:
                    break;
            }
        } else {
            // 0x4D4D ("MM") is big-endian byte order
            long valueOffset = Transformer.byteToInt(valueBytes, 0, version == 0x4D4D) & 0xffffffffL;

            switch (type) {
                case 0:
                case 1: // BYTE
                case 2: // ASCII
                case 6: // SBYTE
                case 7: // UNDEFINED
                    entry = new IFD_EntryOffset.Byte(tag, type, count, version, valueOffset, blob);
                    break;
                case 4: // LONG
                case 9: // SLONG
                case 13: // IFD
                    entry = new IFD_EntryOffset.Long(tag, type, count, version, valueOffset, blob);
                    break;
                case 11: // FLOAT
                    entry = new IFD_EntryOffset.Float(tag, type, count, version, valueOffset, blob);
                    break;
                case 12: // DOUBLE
                    entry = new IFD_EntryOffset.Double(tag, type, count, version, valueOffset, blob);
                    break;
                case 5: // RATIONAL
                case 10: // SRATIONAL
                    entry = new IFD_EntryOffset.Rational(tag, type, count, version, valueOffset, blob);
                    break;
                case 3: // SHORT
                case 8: // SSHORT
                    entry = new IFD_EntryOffset.Short(tag, type, count, version, valueOffset, blob);
                    break;
                default:
                    break;
            }
        }
        return entry;
    }
}
