/*
 * Parses a palette chunk whose first data byte holds type bits and whose remaining bytes are a run
 * of index groups, each made of a first index, a last index and one packed value per index in that
 * range. The four-argument constructor reads the bytes and then calls readGroups, which chooses a
 * group reader from the type bits. The parsed groups stay in the groups vector, and the getters
 * read them back by group number.
 */
package com.cytania.reader.mng;

import com.cytania.reader.png.AbstractChunk;
import com.cytania.uio.RandomAccessRO;
import com.cytania.uio.Sys;

import java.io.IOException;
import java.util.Vector;

public class PPLTchunk extends AbstractChunk {

    public static final String NAME;

    /**
     * These are bit masks tested against data[0]. DELTA is only reported by isDelta and does not
     * change how groups are parsed.
     */
    public static final int DELTA = 1;
    public static final int ALPHA = 2;
    public static final int RGBA = 4;

    /**
     * Holds PaletteGroup objects in file order; it stays empty when the chunk is built with the
     * constructor that does not read data.
     */
    Vector groups = new Vector();

    static {
        // the chunk name is stored XOR-encoded with a five-value key
        char[] chars = "".toCharArray();
        int i = 0;
        do {
            int key;
            switch (i % 5) {
                case 0:
                    key = 33;
                    break;
                case 1:
                    key = 40;
                    break;
                case 2:
                    key = 11;
                    break;
                case 3:
                    key = 60;
                    break;
                default:
                    key = 34;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (i < chars.length);
        // intern() makes NAME the pooled instance, so it compares equal by reference with other
        // interned strings of the same content.
        NAME = new String(chars).intern();
    }

    /**
     * Builds the chunk without reading data or parsing groups, so getGroupCount returns 0.
     */
    public PPLTchunk(int size, byte[] typeName, long offset) {
        super(size, typeName, offset);
    }

    /**
     * fillData must run before readGroups because every group reader indexes into data.
     */
    public PPLTchunk(int size, RandomAccessRO delegate, long offset, int typeCode) throws IOException {
        super(size, delegate, offset, typeCode);
        fillData();
        readGroups();
    }

    public boolean isDelta() {
        return (data[0] & DELTA) != 0;
    }

    public boolean isAlpha() {
        return (data[0] & ALPHA) != 0;
    }

    public boolean isRGBA() {
        return (data[0] & RGBA) != 0;
    }

    /**
     * True when neither the alpha bit nor the RGBA bit is set, so a type byte of 1 (delta only)
     * still counts as RGB.
     */
    public boolean isRGB() {
        return (data[0] & ALPHA) == 0 && (data[0] & RGBA) == 0;
    }

    public int getGroupCount() {
        return groups.size();
    }

    /**
     * Each group getter throws ArrayIndexOutOfBoundsException from Vector.elementAt for a group
     * number outside 0 to getGroupCount()-1.
     */
    public int getFirstIndex(int groupNumber) {
        return ((PaletteGroup) groups.elementAt(groupNumber)).firstIndex;
    }

    public int getLastIndex(int groupNumber) {
        return ((PaletteGroup) groups.elementAt(groupNumber)).lastIndex;
    }

    /**
     * Returns the group's own array, so changes the caller makes show up in later calls.
     */
    public int[] getValues(int groupNumber) {
        return ((PaletteGroup) groups.elementAt(groupNumber)).values;
    }

    /**
     * With flowFlag zero the alpha bit wins over the RGBA bit, so a type byte of 6 reads alpha
     * groups only. A group list cut short by the end of data ends in
     * ArrayIndexOutOfBoundsException, which is printed here, and the groups completed before it
     * stay in the vector.
     */
    private void readGroups() {
        int flag = MNGReader.flowFlag;
        try {
            if (isAlpha()) {
                readAlphaGroups();
                if (flag == 0) return;
            }
            if (isRGBA()) {
                readRGBAGroups();
                if (flag == 0) return;
            }
            readRGBGroups();
        } catch (ArrayIndexOutOfBoundsException ex) {
            Sys.err.println(ex.getMessage());
        }
    }

    /**
     * Alpha groups store one byte per index, masked to 0-255. For example, after the type byte, 03
     * 04 80 FF gives a group from 3 to 4 with values 128 and 255. A last index one below the first
     * gives an empty group; a lower last index makes nc negative, and the allocation throws
     * NegativeArraySizeException, which readGroups does not catch.
     */
    void readAlphaGroups() {
        int flag = MNGReader.flowFlag;
        int i = 1;
        // a nonzero flowFlag skips the bounds checks on the first pass
        boolean skipCheck = flag != 0;
        while (skipCheck || i < data.length) {
            skipCheck = false;
            PaletteGroup group = new PaletteGroup();
            group.firstIndex = data[i++] & 0xff;
            group.lastIndex = data[i++] & 0xff;
            int nc = group.lastIndex - group.firstIndex + 1;
            group.values = new int[nc];
            boolean skipValueCheck = flag != 0;
            int k = 0;
            while (true) {
                if (skipValueCheck || k < nc) {
                    skipValueCheck = false;
                    group.values[k] = data[i++] & 0xff;
                } else if (flag == 0) {
                    groups.addElement(group);
                    break;
                }
                k++;
            }
        }
    }

    /**
     * RGB groups use three bytes per index, packed high to low as 0xRRGGBB, so bytes 10 20 30 give
     * 0x102030.
     */
    void readRGBGroups() {
        int flag = MNGReader.flowFlag;
        int i = 1;
        // a nonzero flowFlag skips the bounds checks on the first pass
        boolean skipCheck = flag != 0;
        while (skipCheck || i < data.length) {
            skipCheck = false;
            PaletteGroup group = new PaletteGroup();
            group.firstIndex = data[i++] & 0xff;
            group.lastIndex = data[i++] & 0xff;
            int nc = group.lastIndex - group.firstIndex + 1;
            group.values = new int[nc];
            boolean skipValueCheck = flag != 0;
            int k = 0;
            while (true) {
                if (skipValueCheck || k < nc) {
                    skipValueCheck = false;
                    group.values[k] = ((data[i++] & 0xff) << 16) |
                            ((data[i++] & 0xff) << 8) | (data[i++] & 0xff);
                } else if (flag == 0) {
                    groups.addElement(group);
                    break;
                }
                k++;
            }
        }
    }

    /**
     * RGBA groups use four bytes per index, with the first byte shifted into the top eight bits,
     * so a first byte of 0x80 or more yields a negative int.
     */
    void readRGBAGroups() {
        int flag = MNGReader.flowFlag;
        int i = 1;
        // a nonzero flowFlag skips the bounds checks on the first pass
        boolean skipCheck = flag != 0;
        while (skipCheck || i < data.length) {
            skipCheck = false;
            PaletteGroup group = new PaletteGroup();
            group.firstIndex = data[i++] & 0xff;
            group.lastIndex = data[i++] & 0xff;
            int nc = group.lastIndex - group.firstIndex + 1;
            group.values = new int[nc];
            boolean skipValueCheck = flag != 0;
            int k = 0;
            while (true) {
                if (skipValueCheck || k < nc) {
                    skipValueCheck = false;
                    group.values[k] = ((data[i++] & 0xff) << 24) |
                            ((data[i++] & 0xff) << 16) |
                            ((data[i++] & 0xff) << 8) |
                            (data[i++] & 0xff);
                } else if (flag == 0) {
                    groups.addElement(group);
                    break;
                }
                k++;
            }
        }
    }
}
