/*
 * Decodes a palette-change chunk into a list of PaletteGroup records that the getters read by
 * group number. The stream constructor loads the chunk bytes with fillData and then runs
 * parseGroups, so it is the only constructor here that fills groups; the byte-buffer constructor
 * calls neither. Byte 0 is a flag byte tested against DELTA, ALPHA and RGBA. The remaining bytes
 * are a run of groups, each holding a first index, a last index and one value per index in that
 * range. parseGroups picks the value width from the flags: one byte for alpha, four for RGBA and
 * three otherwise.
 */
package com.cytania.reader.mng;

import com.cytania.reader.png.AbstractChunk;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.Sys;
import com.cytania.util.Vector;

import java.io.IOException;

public class PPLTchunk extends AbstractChunk {
    public final static String NAME;

    // NAME is kept XOR-encoded with a five-value key
    static {
        char[] chars = "".toCharArray();
        int i = 0;
        do {
            int key;
            switch (i % 5) {
                case 0:
                    key = 4;
                    break;
                case 1:
                    key = 20;
                    break;
                case 2:
                    key = 106;
                    break;
                case 3:
                    key = 83;
                    break;
                default:
                    key = 2;
                    break;
            }
            // i % 5 picks the key for each position, so the same key comes back every fifth
            // character.
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (i < chars.length);
        NAME = new String(chars).intern();
    }

    /**
     * These are bit masks for the flag byte data[0]; several bits can be set at once.
     */
    public final static int DELTA = 0x01;
    public final static int ALPHA = 0x02;
    public final static int RGBA = 0x04;

    /**
     * Groups are appended in the order they appear in the data, so group number 0 is the first
     * group in the chunk.
     */
    Vector groups = new Vector();

    public PPLTchunk(int type, byte[] buffer, long offset) {
          super(type, buffer, offset);
    }

    public PPLTchunk (int type, RandomAccessInput ro, long chunkOffset, int dataOffset) throws IOException {
        super(type, ro, chunkOffset, dataOffset);
        // fillData has to run first because every parse method reads data.
        fillData();
        parseGroups();
    }

    // chunk decoding
    public boolean isDelta() {
        // Reads the flag byte on every call rather than caching it, so it needs data to hold at
        // least one byte.
        return ((data[0] & DELTA) != 0);
    }

    public boolean isAlpha() {
        return ((data[0] & ALPHA) != 0);
    }

    public boolean isRGBA() {
        return ((data[0] & RGBA) != 0);
    }

    public boolean isRGB() {
        // True only when both the ALPHA and RGBA bits are clear; the DELTA bit plays no part in
        // this test.
        return ((data[0] & ALPHA) == 0 && (data[0] & RGBA) == 0);
    }

    public int getGroupCount() {
        return groups.size();
    }

    /**
     * groupNumber counts from 0 in parse order.
     */
    public int getFirstIndex(int groupNumber) {
        return ((PaletteGroup) groups.elementAt(groupNumber)).firstIndex;
    }

    public int getLastIndex(int groupNumber) {
        return ((PaletteGroup) groups.elementAt(groupNumber)).lastIndex;
    }

    public int[] getValues(int groupNumber) {
        return ((PaletteGroup) groups.elementAt(groupNumber)).values;
    }

    /**
     * When branchFlag is zero, only the first matching mode is parsed. Alpha is checked before
     * RGBA, so a flag byte with both bits set is read with one-byte values. When branchFlag is
     * nonzero, every matching parser and then the RGB parser run over the same bytes, and each
     * appends to groups.
     */
    private void parseGroups() {
        try {
            // parse depending on mode
            if (isAlpha()) {
                parseAlphaGroups();
                if (SAVEchunk.branchFlag == 0) {
                    return;
                }
            }

            if (isRGBA()) {
                parseRgbaGroups();
                if (SAVEchunk.branchFlag == 0) {
                    return;
                }
            }

            parseRgbGroups();
        } catch (ArrayIndexOutOfBoundsException e) {
            Sys.err.println(e.getMessage());
        } catch (NegativeArraySizeException e) {
            Sys.err.println(e.getMessage());
        }
    }

    /**
     * Uses one byte per value. For example, the bytes 3, 5, a, b, c after the flag byte give a
     * group for indices 3 to 5 (count 3) with values a, b and c, and i moves on by 5.
     */
    void parseAlphaGroups() {
            int i = 1;
            if (SAVEchunk.branchFlag == 0) {
                while (i<data.length) if (SAVEchunk.branchFlag == 0) {
                    PaletteGroup group = new PaletteGroup();
                    // Masking with 0xff reads the index bytes unsigned, so they range from 0 to
                    // 255.
                    group.firstIndex = data[i++] & 0xff;
                    group.lastIndex = data[i++] & 0xff;
                    int count = group.lastIndex - group.firstIndex + 1;
                    group.values = new int[count];
                    for (int j = 0; j < count; j++)
                        if (SAVEchunk.branchFlag == 0) group.values[j] = data[i++] & 0xff;
                    if (SAVEchunk.branchFlag == 0) groups.add(group);
                }
            }
    }

    /**
     * Uses three bytes per value, packed with the first byte highest. For example, 0x10, 0x20,
     * 0x30 becomes 0x102030.
     */
    void parseRgbGroups() {
            int i = 1;
            if (SAVEchunk.branchFlag == 0) {
                while (i<data.length) if (SAVEchunk.branchFlag == 0) {
                    PaletteGroup group = new PaletteGroup();
                    group.firstIndex = data[i++] & 0xff;
                    group.lastIndex = data[i++] & 0xff;
                    int count = group.lastIndex - group.firstIndex + 1;
                    group.values = new int[count];
                    for (int j = 0; j < count; j++)
                        if (SAVEchunk.branchFlag == 0) group.values[j] = ((data[i++] & 0xff) << 16) |
                                ((data[i++] & 0xff) << 8) |
                                (data[i++] & 0xff);
                    if (SAVEchunk.branchFlag == 0) groups.add(group);
                }
            }
    }

    /**
     * Uses four bytes per value, packed with the first byte in bits 24 to 31. A first byte of 0x80
     * or above therefore gives a negative int.
     */
    void parseRgbaGroups() {
            int i = 1;
            if (SAVEchunk.branchFlag == 0) {
                while (i<data.length) if (SAVEchunk.branchFlag == 0) {
                    PaletteGroup group = new PaletteGroup();
                    group.firstIndex = data[i++] & 0xff;
                    group.lastIndex = data[i++] & 0xff;
                    int count = group.lastIndex - group.firstIndex + 1;
                    group.values = new int[count];
                    for (int j = 0; j < count; j++)
                        if (SAVEchunk.branchFlag == 0) group.values[j] = ((data[i++] & 0xff) << 24) |
                                ((data[i++] & 0xff) << 16) |
                                ((data[i++] & 0xff) << 8) |
                                (data[i++] & 0xff);
                    if (SAVEchunk.branchFlag == 0) groups.add(group);
                }
            }
    }
}
