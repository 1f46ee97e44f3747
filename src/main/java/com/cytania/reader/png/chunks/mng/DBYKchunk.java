/*
 * Splits the chunk body into entries, each made of a four-byte chunk name, a one-byte polarity and
 * a zero-terminated keyword, and returns them by index through the getters. The constructors only
 * pass the body to the superclass; the init override fills the entries, so the getters find
 * entries only after init has run.
 */
package com.cytania.reader.png.chunks.mng;

import com.cytania.java.util.Vector;
import com.cytania.reader.png.chunks.png.PngChunk;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

/** 
* Chunk holding a sequence of chunk names with polarity and keyword
*/
public class DBYKchunk extends PngChunk{
    public final static String NAME;
    public final static int TYPE;

    static {
        // the chunk name is stored XOR-encoded
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 1;
                    break;
                case 1:
                    key = 102;
                    break;
                case 2:
                    key = 68;
                    break;
                case 3:
                    key = 18;
                    break;
                default:
                    key = 47;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        NAME = new String(chars).intern();
        TYPE = name2int(NAME);
    }

    public static final int POLARITY_ONLY = 0;
    public static final int POLARITY_ALL_BUT = 1;

    Vector entries = new Vector();

    public DBYKchunk(byte[] data) {
        super(TYPE, data);
    }

    public DBYKchunk(RandomAccessInput rai, long offset, int length) throws IOException {
        super(TYPE, rai, offset, length);
    }

    public int getSequenceCount() {
        return entries.size();
    }

    /**
     * Returns the entry's own array, so a caller that writes into it changes the stored name.
     */
    public byte[] getName(int ii) {
        return ((KeywordEntry) entries.elementAt(ii)).name;
    }

    public int getPolarity(int ii) {
        return ((KeywordEntry) entries.elementAt(ii)).polarity;
    }

    public String getKeyword(int ii) {
        return ((KeywordEntry) entries.elementAt(ii)).keyword;
    }

    @Override
    protected void init() {
        int i = 0;
        // Each pass takes four name bytes and a polarity byte with no length check, so at least
        // five bytes must remain. Example: four name bytes, polarity 1, 'a', 'b', 0 gives one
        // entry with keyword "ab" and leaves i at 8, the body length.
        while (i < data.length) {
            KeywordEntry keywordEntry = new KeywordEntry();
            entries.add(keywordEntry);
            byte[] buff = new byte[4];
            for (int k = 0; k < buff.length; k++) {
                buff[k] = data[i++];
            }
            keywordEntry.name = buff;

            keywordEntry.polarity = data[i++];
            int start = i;
            // the keyword ends at a zero byte or at the end of the data
            while (i < data.length && data[i] != 0) {
                i++;
            }
            // Decoded with the platform default charset; the i++ that follows skips the zero byte,
            // or moves past the end if no zero was found.
            keywordEntry.keyword = new String(data, start, i - start);
            i++;
        }
    }
}
