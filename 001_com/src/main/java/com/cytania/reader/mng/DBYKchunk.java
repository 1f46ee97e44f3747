/*
 * Parses a chunk body made of back-to-back entries into a Vector of SequenceEntry objects, which
 * the getters read back by index. Each entry is a four-byte name, a polarity byte and a keyword
 * ended by a zero byte. Polarity constants name the values 0 and 1. The stream constructor calls
 * fillData and then parseData.
 */
package com.cytania.reader.mng;

import com.cytania.reader.png.AbstractChunk;
import com.cytania.uio.RandomAccessRO;

import java.io.IOException;
import java.util.Vector;

public class DBYKchunk extends AbstractChunk {
    public static final String NAME = decode("");

    public static final int POLARITY_ONLY = 0;
    public static final int POLARITY_ALL_BUT = 1;

    Vector entries = new Vector();

    public DBYKchunk(int length, byte[] l, long crc) {
        super(length, l, crc);
    }

    public DBYKchunk(int length, RandomAccessRO rao, long crc, int l) throws IOException {
        super(length, rao, crc, l);
        fillData();
        parseData();
    }

    public int getSequenceCount() {
        return entries.size();
    }

    /**
     * seq must lie between 0 and getSequenceCount() - 1. Outside that range, Vector.elementAt
     * throws ArrayIndexOutOfBoundsException.
     */
    public byte[] getName(int seq) {
        return ((SequenceEntry) entries.elementAt(seq)).name;
    }

    public int getPolarity(int seq) {
        return ((SequenceEntry) entries.elementAt(seq)).polarity;
    }

    public String getKeyword(int seq) {
        return ((SequenceEntry) entries.elementAt(seq)).keyword;
    }

    /**
     * Bytes 'A' 'B' 'C' 'D' 1 'x' 'y' 0 make one entry with polarity 1 and keyword "xy", and leave
     * pos at 8 for the next entry. A trailing fragment shorter than five bytes makes the name or
     * polarity read throw ArrayIndexOutOfBoundsException.
     */
    private void parseData() {
        int pos = 0;
        while (pos < data.length) {
            SequenceEntry entry = new SequenceEntry();
            entries.addElement(entry);
            byte[] name = new byte[4];
            for (int i = 0; i < name.length; i++) {
                name[i] = data[pos++];
            }
            entry.name = name;

            entry.polarity = data[pos++];

            // keyword runs up to the next zero byte or the end of the data
            int keywordStart = pos;
            for (; pos < data.length && data[pos] != 0; pos++) {
            }
            // The keyword bytes are turned into text with the platform default charset, and the
            // terminator is left out.
            entry.keyword = new String(data, keywordStart, pos - keywordStart);
            // The zero is skipped only if it is there, so the last keyword may run to the end of
            // the data without one.
            if(pos < data.length && data[pos] == 0)pos++;
        }
    }

    // the chunk name is stored XOR-scrambled with a repeating five-value key
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key used cycles through five values by i % 5.
            switch (i % 5) {
                case 0:
                    key = 93;
                    break;
                case 1:
                    key = 80;
                    break;
                case 2:
                    key = 119;
                    break;
                case 3:
                    key = 98;
                    break;
                default:
                    key = 102;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
