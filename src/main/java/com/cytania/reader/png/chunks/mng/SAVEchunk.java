/*
 * Parses the chunk's data into a list of index entries. The first data byte gives the size, 4 or
 * 8, of offset and start-time fields. init0 then walks the rest, building an IndexEntry at each
 * position and advancing by the length it reports. Each entry reads a type byte, then offset,
 * time, layer and frame fields depending on that type, then a name whose length findSeparator
 * gives.
 */
package com.cytania.reader.png.chunks.mng;

import com.cytania.java.util.Debug;
import com.cytania.java.util.Vector;
import com.cytania.reader.png.chunks.png.PngChunk;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.Transformer;

import java.io.IOException;

public class SAVEchunk extends PngChunk {
    public static final String NAME;
    public static final int TYPE;

    Vector entries;

    public static final int OFFSET32 = 4;
    public static final int OFFSET64 = 8;

    /**
     * Taken from data[0] and passed to every IndexEntry; readField handles only OFFSET32 and
     * OFFSET64, and empty data gives 0.
     */
    public final int offsetSize;

    static {
        // the chunk name is stored XOR-encoded
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 60;
                    break;
                case 1:
                    key = 87;
                    break;
                case 2:
                    key = 17;
                    break;
                case 3:
                    key = 56;
                    break;
                default:
                    key = 30;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        NAME = new String(chars).intern();
        TYPE = name2int(NAME);
    }

    public SAVEchunk(byte[] data) {
        super(TYPE, data);
        // offsetSize is final and must be set before init0 reads it for each entry, so init0 is
        // called only after the superclass constructor returns and offsetSize is assigned.
        offsetSize = data.length > 0 ? data[0] : 0;
        init0();
    }

    public SAVEchunk(RandomAccessInput ri, long fileOffset, int length)
            throws IOException {
        super(TYPE, ri, fileOffset, length);
        // Same order as the byte-array constructor: offsetSize first, then init0.
        offsetSize = data.length > 0 ? data[0] : 0;
        init0();
    }

    public int getEntriesCount() {
        return entries.size();
    }

    public IndexEntry getEntry(int index) {
        return (IndexEntry) entries.elementAt(index);
    }

    protected void init0() {
        entries = new Vector();
        int pos = 0;
        while (pos < data.length) {
            // Each pass first steps over one byte: on the first pass the offset-size byte at index
            // 0, and on later passes the byte right after the previous entry's name.
            pos++;
            // entry.length runs from the type byte to the end of the name, so the next pass starts
            // one byte past that name.
            pos += createEntry(pos);
        }
    }

    protected int createEntry(int offset) {
        IndexEntry entry = new IndexEntry(offset, data, offsetSize);
        entries.add(entry);
        return entry.length;
    }


    public static class IndexEntry {
        private static final String warningPrefix;
        public final int entryType;
        public final long offset;
        public final long nominalStartTime;
        public final long nominalLayerNumber;
        public final long nominalFrameNumber;
        public final String name;
        /**
         * Bytes from the entry's type byte to the end of its name; init0 adds it to reach the next
         * entry.
         */
        int length;
        byte[] data;

        static {
            // the message prefix is stored XOR-encoded
            char[] chars = "".toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 87;
                        break;
                    case 1:
                        key = 70;
                        break;
                    case 2:
                        key = 119;
                        break;
                    case 3:
                        key = 18;
                        break;
                    default:
                        key = 31;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            warningPrefix = new String(chars).intern();
        }

        IndexEntry(int start, byte[] data, int offsetBytes) {
            this.data = data;
            PngChunk.Position2 pos2 = new PngChunk.Position2();
            pos2.offset = start;
            // Read as a signed byte: values below 2, including negative ones, carry an offset;
            // type 0 also carries start time, layer and frame numbers; any other value carries
            // only the name.
            entryType = data[pos2.offset++];
            if (entryType < 2) {
                offset = readField(offsetBytes, data, pos2);
            } else {
                offset = 0;
            }
            if (entryType == 0) {
                nominalStartTime = readField(offsetBytes, data, pos2);
                nominalLayerNumber = readField(OFFSET32, data, pos2);
                nominalFrameNumber = readField(OFFSET32, data, pos2);
            } else {
                nominalStartTime = 0;
                nominalLayerNumber = 0;
                nominalFrameNumber = 0;
            }
            // Example with 4-byte offsets and type 0: one type byte, then offset, start time,
            // layer and frame at 4 bytes each, so the name starts 17 bytes after start; type 1
            // gives 5 and type 2 gives 1.
            int objectNameOffset = pos2.offset;
            // the last entry's name may be empty, so the data can end where the name would begin
            int l = objectNameOffset < data.length ? findSeparator(data, objectNameOffset) : 0;
            // Decoded with the platform default charset; length then covers the name but not the
            // byte after it.
            name = new String(data, objectNameOffset, l);
            length = objectNameOffset + l - start;
        }

        private long readField(int size, byte[] data, PngChunk.Position2 pos2) {
            long l = 0;
            // Transformer converts 4-byte and 8-byte fields; any other size logs a warning, moves
            // on by 4 bytes and yields 0.
            if (size == OFFSET32) {
                l = Transformer.byteToInt(data, pos2.offset, true);
                pos2.offset += size;
                return l;
            }
            if (size == OFFSET64) {
                l = Transformer.byteToLong(data, pos2.offset, true);
                pos2.offset += size;
                return l;
            }
            Debug.println(warningPrefix + size, System.err);
            pos2.offset += OFFSET32;
            return l;
        }
    }
}
