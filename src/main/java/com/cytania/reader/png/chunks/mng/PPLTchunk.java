package com.cytania.reader.png.chunks.mng;

import com.cytania.java.util.Vector;
import com.cytania.reader.png.chunks.png.PngChunk;
import com.cytania.uio.RandomAccessInput;
import com.cytania.uio.Sys;

import java.io.IOException;

public class PPLTchunk extends PngChunk {
    public static final String NAME;
    public static final int TYPE;
    public static final int DELTA = 1;
    public static final int ALPHA = 2;
    public static final int RGBA = 4;

    // made in init(), which the chunk constructor calls before this class's field initializers run
    Vector groups;

    static {
        // the chunk name is stored XOR-encoded
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 102;
                    break;
                case 1:
                    key = 109;
                    break;
                case 2:
                    key = 69;
                    break;
                case 3:
                    key = 84;
                    break;
                default:
                    key = 70;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        NAME = new String(chars).intern();
        TYPE = name2int(NAME);
    }

    public PPLTchunk(byte[] data) {
        super(TYPE, data);
    }

    public PPLTchunk(RandomAccessInput ri, long fileOffset, int length)
            throws IOException {
        super(TYPE, ri, fileOffset, length);
    }

    /**
     * Returns true if the bit indicated by DELTA is set.
     */
    public boolean isDelta() {
        if ((data[0] & DELTA) != 0)
            return true;
        return false;
    }

    /**
     * If the bit indicated by ALPHA is set, then the palette entries are alpha values
     * with one byte per entry.
     * <p/>
     * If the bit indicated by RGBA is set, then the palette entries have four bytes per entry, for the RGBA
     * components in that order.
     * <p/>
     * If neither bit is set, the palette entries have three bytes per entry (RGB).
     */
    public boolean isAlpha() {
        if ((data[0] & ALPHA) != 0)
            return true;
        return false;
    }

    /**
     * @see #isAlpha()
     */
    public boolean isRGBA() {
        if ((data[0] & RGBA) != 0)
            return true;
        return false;
    }

    /**
     * if ALPHA and RGBA are not set
     */
    public boolean isRGB() {
        if (((data[0] & ALPHA) == 0) && ((data[0] & RGBA) == 0))
            return true;
        return false;
    }

    public int getGroupCount() {
        return groups.size();
    }

    public int getFirstIndex(int groupIndex) {
        return ((PaletteRange) groups.elementAt(groupIndex)).first;
    }

    public int getLastIndex(int groupIndex) {
        return ((PaletteRange) groups.elementAt(groupIndex)).last;
    }

    public int[] getValues(int groupIndex) {
        return ((PaletteRange) groups.elementAt(groupIndex)).values;
    }

    @Override
    protected void init() {
        groups = new Vector();
        try {
            if (isAlpha())
                readAlphaGroups();
            else if (isRGBA())
                readRgbaGroups();
            else
                readRgbGroups();
        } catch (ArrayIndexOutOfBoundsException e) {
            Sys.err.println(e.getMessage());
        }
    }

    private static int entryCount(int first, int last) {
        int length = last - first;
        if (length < 0) {
            throw new ArrayIndexOutOfBoundsException("palette range " + first + ".." + last);
        }
        // first and last are both part of the range
        return length + 1;
    }

    void readAlphaGroups() {
        int pos = 1;
        while (pos < data.length) {
            PaletteRange range = new PaletteRange();
            range.first = data[pos++] & 0xFF;
            range.last = data[pos++] & 0xFF;
            int length = entryCount(range.first, range.last);
            range.values = new int[length];
            for (int i = 0; i < length; i++) {
                range.values[i] = data[pos++] & 0xFF;
            }
            groups.add(range);
        }
    }

    void readRgbGroups() {
        int pos = 1;
        while (pos < data.length) {
            PaletteRange range = new PaletteRange();
            range.first = data[pos++] & 0xFF;
            range.last = data[pos++] & 0xFF;
            int length = entryCount(range.first, range.last);
            range.values = new int[length];
            for (int i = 0; i < length; i++) {
                range.values[i] = ((data[pos++] & 0xFF) << 16) | ((data[pos++] & 0xFF) << 8)
                        | (data[pos++] & 0xFF);
            }
            groups.add(range);
        }
    }

    void readRgbaGroups() {
        int pos = 1;
        while (pos < data.length) {
            PaletteRange range = new PaletteRange();
            range.first = data[pos++] & 0xFF;
            range.last = data[pos++] & 0xFF;
            int length = entryCount(range.first, range.last);
            range.values = new int[length];
            for (int i = 0; i < length; i++) {
                range.values[i] = ((data[pos++] & 0xFF) << 24) | ((data[pos++] & 0xFF) << 16)
                        | ((data[pos++] & 0xFF) << 8) | (data[pos++] & 0xFF);
            }
            groups.add(range);
        }
    }
}
