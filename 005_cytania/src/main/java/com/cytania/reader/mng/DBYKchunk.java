/*
 * Parses a chunk that holds a list of entries. Each entry is a four-byte name, a polarity byte and
 * a keyword ended by a zero byte or the end of the data. The stream constructor fills the entries
 * list once through parseEntries, and the index-based getters then read entry idx from it. The
 * byte-array constructor leaves the list empty.
 */
package com.cytania.reader.mng;

import com.cytania.reader.png.AbstractChunk;
import com.cytania.uio.RandomAccessRO;
import com.cytania.util.Vector;

import java.io.IOException;

public class DBYKchunk extends AbstractChunk {
    // the chunk name is kept XOR-encoded
    public final static String NAME = decode("");

    public final static int POLARITY_ONLY = 0;
    public final static int POLARITY_ALL_BUT = 1;

    Vector entries = new Vector();

    private static String decode(String s) {
        char[] cs = s.toCharArray();
        for (int i = 0; i < cs.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 62;
                    break;
                case 1:
                    key = 79;
                    break;
                case 2:
                    key = 49;
                    break;
                case 3:
                    key = 31;
                    break;
                default:
                    key = 73;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }

    public DBYKchunk(int type, byte[] data, long pos) {
        super(type, data, pos);
    }

    public DBYKchunk(int type, RandomAccessRO in, long len, int crc)
            throws IOException {
        super(type, in, len, crc);
        fillData();
        parseEntries();
    }

    /**
     * Returns the number of parsed entries; it is zero for an empty payload or after the
     * byte-array constructor.
     */
    public int getSequenceCount() {
        return entries.size();
    }

    public byte[] getName(int idx) {
        return ((KeywordEntry) entries.elementAt(idx)).name;
    }

    public int getPolarity(int idx) {
        return ((KeywordEntry) entries.elementAt(idx)).polarity;
    }

    public String getKeyword(int idx) {
        return ((KeywordEntry) entries.elementAt(idx)).keyword;
    }

    /**
     * Example: bytes 'A','B','C','D',1,'x','y',0 give one entry named ABCD with polarity 1 and
     * keyword "xy", leaving i at 8, so the loop ends.
     */
    private void parseEntries() {
        int i = 0;
        mainLoop:
        while (i < data.length) {
            // get 4 byte name
            KeywordEntry entry = new KeywordEntry();
            // The entry is listed before its fields are set. If the payload ends inside the name
            // or before the polarity byte, ArrayIndexOutOfBoundsException is thrown with that
            // partly filled entry already in the list.
            entries.add(entry);
            byte[] name = new byte[4];
            for (int k = 0; k < name.length; k++) {
                name[k] = data[i++];
            }
            entry.name = name;
            entry.polarity = data[i++];
            int ofs = i;
            // keyword runs up to the next zero byte or the end of data
            while (true) {
                if (i >= data.length || data[i] == 0) {
                    // The keyword is decoded with the platform default charset. It is empty when a
                    // zero byte directly follows the polarity byte.
                    entry.keyword = new String(data, ofs, i - ofs);
                    // The terminator is consumed so that the next entry starts at its name; at the
                    // end of the data there is none to skip.
                    if (i < data.length && data[i] == 0) {
                        i++;
                    }
                    continue mainLoop;
                }
                i++;
            }
        }
    }
}
