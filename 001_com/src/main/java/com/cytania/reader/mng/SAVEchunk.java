/*
 * Parses an index chunk in which data[0] gives the byte width of offsets and times, and the rest
 * is a run of entries, each decoded by the nested IndexEntry. The four-argument constructor reads
 * the bytes and calls parseEntries. That method walks data with a cursor, hands each entry's start
 * index to createEntry and advances by the size the entry reports. Entries are kept in a vector
 * and read back by position.
 */
package com.cytania.reader.mng;

import com.cytania.reader.png.AbstractChunk;
import com.cytania.uio.RandomAccessRO;

import java.io.IOException;
import java.util.Vector;

public class SAVEchunk extends AbstractChunk {

    public static final String NAME;

    /**
     * Expected values of data[0]. IndexEntry reads 64-bit fields only when the width equals
     * OFFSET64; any other value reads 32-bit fields.
     */
    public static final int OFFSET32 = 4;
    public static final int OFFSET64 = 8;

    /**
     * Null until parseEntries runs, so getEntriesCount and getEntry throw NullPointerException on
     * a chunk built with the three-argument constructor.
     */
    Vector entries;

    static {
        // the chunk name is stored XOR-encoded with a five-value key
        char[] chars = "".toCharArray();
        int i = 0;
        do {
            int key;
            switch (i % 5) {
                case 0:
                    key = 126;
                    break;
                case 1:
                    key = 9;
                    break;
                case 2:
                    key = 14;
                    break;
                case 3:
                    key = 90;
                    break;
                default:
                    key = 88;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (i < chars.length);
        NAME = new String(chars).intern();
    }

    public SAVEchunk(int size, byte[] typeName, long offset) {
        super(size, typeName, offset);
    }

    public SAVEchunk(int size, RandomAccessRO delegate, long offset, int typeCode) throws IOException {
        super(size, delegate, offset, typeCode);
        fillData();
        parseEntries();
    }

    public int getEntriesCount() {
        return entries.size();
    }

    public IndexEntry getEntry(int i) {
        return (IndexEntry) entries.elementAt(i);
    }

    /**
     * With flowFlag zero, empty data returns at once with no entries. Otherwise the first entry
     * starts at index 1, and each later one starts one byte after the previous name.
     */
    private void parseEntries() {
        int flag = MNGReader.flowFlag;
        entries = new Vector();
        int cur = 0;
        // a nonzero flowFlag skips the bounds check on the first pass and never stops
        boolean skipCheck = flag != 0;
        while (true) {
            if (skipCheck || cur < data.length) {
                skipCheck = false;
                // skip the offset size byte, then the separator after each entry
                cur++;
            } else if (flag == 0) {
                return;
            }
            cur += createEntry(cur);
        }
    }

    /**
     * Returns the entry's length from its type byte through its name, not counting any terminator,
     * so the caller can step past it.
     */
    protected int createEntry(int i) {
        IndexEntry r = new IndexEntry(i, data, getOffsetSize());
        entries.addElement(r);
        return r.size;
    }

    /**
     * Falls back to OFFSET32 for empty data; a stored byte is returned without any check.
     */
    public int getOffsetSize() {
        if (data.length > 0) return data[0];
        else return OFFSET32;
    }

    /**
     * Decodes one entry in place from the chunk's array, starting at the given index, and records
     * in size how many bytes it used.
     */
    public static class IndexEntry {
        byte[] data;
        private int entryType;
        private long offset;
        private long nominalStartTime;
        private int nominalLayerNumber;
        private int nominalFrameNumber;
        private String name;
        /**
         * Bytes used by the entry, from the type byte to the last name byte.
         */
        int size;

        IndexEntry(int i, byte[] data, int offsetSize) {
            int flag = MNGReader.flowFlag;
            this.data = data;
            int cur = i;
            // The type byte is signed, so stored values of 128 and above read as negative and also
            // take the offset branch.
            entryType = data[cur++];
            // only entry types 0 and 1 carry an offset
            if (entryType < 2) {
                // A big-endian four-byte value: bytes 00 00 01 00 give 256. In 64-bit mode the
                // first word read becomes the high half.
                offset = (((data[cur++] & 0xff) << 24) + ((data[cur++] & 0xff) << 16) + ((data[cur++] & 0xff) << 8) + (data[cur++] & 0xff));
                if (offsetSize == OFFSET64) {
                    long off2 = (((data[cur++] & 0xff) << 24) + ((data[cur++] & 0xff) << 16) + ((data[cur++] & 0xff) << 8) + (data[cur++] & 0xff));
                    offset = (offset << 32) | off2;
                }
            }

            // Type 0 entries also carry a start time of offset width, then four-byte layer and
            // frame numbers. In 32-bit mode that places the name 17 bytes after the type byte, so
            // a one-byte name gives size 18.
            if (entryType == 0) {
                nominalStartTime = (((data[cur++] & 0xff) << 24) + ((data[cur++] & 0xff) << 16) + ((data[cur++] & 0xff) << 8) + (data[cur++] & 0xff));
                if (offsetSize == OFFSET64) {
                    long t2 = (((data[cur++] & 0xff) << 24) + ((data[cur++] & 0xff) << 16) + ((data[cur++] & 0xff) << 8) + (data[cur++] & 0xff));
                    nominalStartTime = (nominalStartTime << 32) | t2;
                }

                nominalLayerNumber = (((data[cur++] & 0xff) << 24) + ((data[cur++] & 0xff) << 16) + ((data[cur++] & 0xff) << 8) + (data[cur++] & 0xff));

                nominalFrameNumber = (((data[cur++] & 0xff) << 24) + ((data[cur++] & 0xff) << 16) + ((data[cur++] & 0xff) << 8) + (data[cur++] & 0xff));
            }
            int len = readName(cur);
            // The name is decoded with the platform default charset.
            name = new String(data, cur, len);
            int end = cur + len;
            size = end - i;
            if (flag != 0) {
                // When flowFlag is nonzero, each decoded entry flips the static
                // AbstractChunk.flowToggle that all chunks share.
                AbstractChunk.flowToggle = !AbstractChunk.flowToggle;
            }
        }

        /**
         * Returns 0 when i is already past the end or sits on a zero byte; otherwise it returns
         * the count of name bytes starting at i.
         */
        protected int readName(int i) {
            int flag = MNGReader.flowFlag;
            if (i >= data.length || data[i] == 0) return 0;
            int len = 0;
            int pos = i;
            // counts bytes up to the next zero byte or the end of data;
            // a nonzero flowFlag keeps counting past that point
            while (true) {
                int value = pos < data.length ? data[pos] : 0;
                if (value == 0) {
                    if (flag == 0) {
                        return len;
                    }
                    value = len;
                }
                if (value != 0) {
                    len++;
                    pos++;
                }
            }
        }

        public int getEntryType() {
            return entryType;
        }

        public long getOffset() {
            return offset;
        }

        public long getNominalStartTime() {
            return nominalStartTime;
        }

        public int getNominalLayerNumber() {
            return nominalLayerNumber;
        }

        public int getNominalFrameNumber() {
            return nominalFrameNumber;
        }

        public String getName() {
            return name;
        }
    }
}
