/*
 * Describes a pixel layout as a list of per-sample bit widths, plus a color space code, a
 * per-sample name list and an optional color table. The constructor derives the total bits and
 * bytes per pixel and, for each sample, a mask, a right shift and a maximum value, so that samples
 * pack into one integer with the first sample in the highest bits. Static factories fill a
 * ColorInfoBuilder with preset color space codes and widths. The static name table maps a color
 * space code to its sample names, which getIndexes and names2indexes match against an instance's
 * own names.
 */
package com.cytania.reader;

import com.cytania.java.util.Vector;
import com.cytania.reader.pro.color.ColorTable;

public class ColorInfo implements Cloneable {

    /**
     * Entry 0 is the transparency sample name used by hasAlpha and getColorNames, entry 1 prefixes
     * the missing-name error in names2indexes, and entries 2 to 7 are the pieces toString
     * assembles.
     */
    private static final String[] labels = new String[]{
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars(""))
    };

    private static String[] colorSpaceNames1 = new String[]{decode(toChars(""))};
    private static String[] colorSpaceNames2 = new String[]{decode(toChars("")), decode(toChars("")), decode(toChars(""))};

    private static String[] colorSpaceNames3 = new String[]{decode(toChars("")), decode(toChars("")), decode(toChars(""))};
    private static String[] colorSpaceNames4 = new String[]{decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars(""))};
    private static String[] colorSpaceNames5 = new String[]{decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars(""))};

    private static String[] colorSpaceNames6 = new String[]{decode(toChars("")), decode(toChars("")), decode(toChars(""))};
    private static String[] colorSpaceNames7 = new String[]{decode(toChars("")), decode(toChars("")), decode(toChars(""))};
    private static String[] colorSpaceNames8 = new String[]{decode(toChars("")), decode(toChars("")), decode(toChars(""))};

    private static String[] colorSpaceNames9 = new String[]{decode(toChars("")), decode(toChars("")), decode(toChars(""))};

    /**
     * Reads labels[0], so labels must stay declared above this field, because static fields are
     * initialized in textual order.
     */
    private static String[] alphaColorSpaceNames = new String[]{labels[0], decode(toChars("")), decode(toChars("")), decode(toChars(""))};

    private static String[] colorSpaceNames10 = new String[]{decode(toChars("")), decode(toChars("")), decode(toChars(""))};
    private static String[] colorSpaceNames11 = new String[]{decode(toChars("")), decode(toChars("")), decode(toChars(""))};
    private static String[] colorSpaceNames12 = new String[]{decode(toChars(""))};
    private static String[] colorSpaceNames13 = new String[]{decode(toChars(""))};
    private static String[] colorSpaceNames14 = new String[]{decode(toChars(""))};

    /**
     * Must stay below every colorSpaceNames field: static initializers run top to bottom, so
     * moving this line up would store nulls in the table.
     */
    private static final String[][] colorNamesBySpace = buildColorNameTable();

    /**
     * The index is the color space code. new String[20][0] fills every slot with an empty array,
     * so codes 0 and 15 to 19 yield no names rather than null, and codes outside 0 to 19 throw
     * ArrayIndexOutOfBoundsException in getColorNames.
     */
    private static String[][] buildColorNameTable() {
        String[][] c = new String[20][0];
        c[1] = colorSpaceNames1;
        c[2] = colorSpaceNames2;
        c[3] = colorSpaceNames3;
        c[4] = colorSpaceNames4;
        c[5] = colorSpaceNames5;
        c[6] = colorSpaceNames6;
        c[7] = colorSpaceNames7;
        c[8] = colorSpaceNames8;
        c[9] = colorSpaceNames9;
        c[10] = colorSpaceNames10;
        c[11] = colorSpaceNames11;
        c[12] = colorSpaceNames12;
        c[13] = colorSpaceNames13;
        c[14] = colorSpaceNames14;
        return c;
    }


    /**
     * Total number of bits per pixel
     */
    public final int bitsPerPixel;

    public final int bytesPerPixel;

    /**
     * color space code
     */
    public final int colorSpace;

    public final ColorTable colorTable;

    public final boolean packed;

    public final boolean whiteIsZero;

    /**
     * Holds one entry per sample; its length fixes samplesPerPixel and the sizes of the three
     * derived arrays below.
     */
    final int[] bitsPerSample;

    /**
     * Holds (1 << bits) - 1 per sample, e.g. 255 for 8 bits; toLong uses it to clip each value.
     */
    final int[] sampleMaxValues;

    /**
     * Holds each sample's mask in its packed position.
     */
    final int[] sampleMasks;

    /**
     * Holds the right shift that brings each packed sample down to bit 0; the last sample's shift
     * is 0.
     */
    final int[] sampleShifts;

    /**
     * Number of samples per pixel
     */
    public final int samplesPerPixel;

    /**
     * color names
     */
    final String[] colorNames;

    /**
     * Caches the result of the first toString call; the cache stays valid because every field it
     * reads is final.
     */
    private String description;

    /**
     * The builder supplies the names, space, widths, packing, table and whiteIsZero; everything
     * else is computed here from bitsPerSample.
     */
    protected ColorInfo(ColorInfoBuilder builder) {
        colorNames = builder.colorNames;
        colorSpace = builder.getColorSpace();
        bitsPerSample = builder.bitsPerSample;
        packed = builder.packed;
        colorTable = builder.colorTable;
        samplesPerPixel = bitsPerSample.length;
        bitsPerPixel = computeBitsPerPixel();
        // Rounds up to whole bytes, e.g. 24 bits give 3 bytes and 3 bits give 1.
        bytesPerPixel = (bitsPerPixel + 7) / 8;
        sampleMasks = new int[samplesPerPixel];
        sampleMaxValues = new int[samplesPerPixel];
        whiteIsZero = builder.whiteIsZero;

        // each mask is shifted left by the bits of all following samples
        for (int i = 0; i < samplesPerPixel; i++) {
            // For widths {8,8,8}, sample 0 gives 0xFF shifted by 16 = 0xFF0000, sample 1 gives
            // 0xFF00 and sample 2 gives 0xFF. Java takes int shift counts modulo 32, so a mask is
            // only meaningful while a sample's bits plus those after it total at most 31.
            sampleMasks[i] = (1 << bitsPerSample[i]) - 1;
            for (int j = i + 1; j < sampleMasks.length; j++) {
                sampleMasks[i] = sampleMasks[i] << bitsPerSample[j];
            }
        }

        sampleShifts = new int[samplesPerPixel];
        // Walks backwards from the last sample, so each shift is the sum of the widths after it;
        // for {8,8,8} the shifts are {16,8,0}, and the last entry keeps the array default 0.
        for (int i = samplesPerPixel - 1; i > 0; ) {
            sampleShifts[i - 1] = sampleShifts[i] + bitsPerSample[i];
            i--;
        }

        for (int i = 0; i < samplesPerPixel; ) {
            sampleMaxValues[i] = (1 << bitsPerSample[i++]) - 1;
        }

    }

    /**
     * Packs one value per sample into a long, first sample highest, matching the masks and shifts.
     * & binds tighter than |, so each value is clipped to its maximum before being ORed in; e.g.
     * {1,2,3} at 8 bits gives 0x010203, and a value of 256 contributes 0. data needs at least
     * samplesPerPixel entries, and an empty sample list fails at index 0.
     */
    public long toLong(int[] data) {
        long l = data[0] & sampleMaxValues[0];
        for (int i = 1; i < samplesPerPixel; i++) {
            l = (l << bitsPerSample[i]) | data[i] & sampleMaxValues[i];
        }
        return l;
    }

    /**
     * These getters return clones, so callers cannot alter the instance's arrays.
     */
    public int[] getShifts() {
        return (int[]) sampleShifts.clone();
    }

    public int[] getMaxValues() {
        return (int[]) sampleMaxValues.clone();
    }

    public int[] getMasks() {
        return (int[]) sampleMasks.clone();
    }

    /**
     * return color index of color or -1 if there is no color with specified name
     *
     * @param col color name
     * @return color index or -1
     */
    public int getColorIndex(String col) {
        // A linear scan that returns the first match, so with duplicate names the lowest index
        // wins; a null col throws NullPointerException.
        for (int i = 0; i < colorNames.length; ) {
            if (col.equals(colorNames[i])) {
                return i;
            }
            i++;
        }
        return -1;
    }

    public String toString() {
        if (description == null) {
            // Layout is labels[7], the names separated by labels[6], labels[5], then labels[4]
            // with bits per pixel, labels[3] with samples per pixel, and labels[2] with the widths
            // separated by labels[6], each of the last three ending in a newline.
            StringBuffer sb = new StringBuffer();
            String[] names = getColorNames();
            sb.append(labels[7]);
            for (int i = 0; i < names.length; ) {
                sb.append(names[i]);
                if (i < names.length - 1) sb.append(labels[6]);
                i++;
            }
            sb.append(labels[5]);
            sb.append(labels[4]).append(bitsPerPixel).append("\n");
            sb.append(labels[3]).append(samplesPerPixel).append("\n");
            sb.append(labels[2]);
            for (int i = 0; i < bitsPerSample.length; ) {
                sb.append(bitsPerSample[i]);
                if (i < bitsPerSample.length - 1) sb.append(labels[6]);
                i++;
            }
            sb.append("\n");
            description = sb.toString();
        }
        return description;
    }

    public int getBitsPerSample(int index) {
        return bitsPerSample[index];
    }

    public int[] getBitsPerSample() {
        return (int[]) bitsPerSample.clone();
    }

    public int getBitsPerPixel() {
        return bitsPerPixel;
    }

    public ColorTable getColorTable() {
        return colorTable;
    }

    private int computeBitsPerPixel() {
        int _bpp = 0;
        for (int i = 0; i < bitsPerSample.length; ) {
            _bpp += bitsPerSample[i++];
        }
        return _bpp;
    }

    /**
     * Rounds up the same way as bytesPerPixel, e.g. 12 bits give 2 bytes.
     */
    public int getBytesPerSample(int index) {
        return (getBitsPerSample(index) + 7) / 8;
    }

    public String[] getColorNames() {
        return (String[]) colorNames.clone();
    }

    /**
     * True when the instance's own names contain the transparency name labels[0], in any position.
     */
    public boolean hasAlpha() {
        return getColorIndex(labels[0]) >= 0;
    }

    public String getColorName(int index) {
        return colorNames[index];
    }

    /**
     * Counts the space's names without the transparency entry, e.g. 3 for code 9.
     */
    public static int getColorCount(int colorSpace) {
        return getColorNames(colorSpace, false).length;
    }

    /**
     * Returns a new array with labels[0] first when transparency is set, followed by the table
     * names for colorSpace in order.
     */
    public static String[] getColorNames(int colorSpace, boolean transparency) {
        String[] names = colorNamesBySpace[colorSpace];
        Vector res = new Vector();
        if (transparency) {
            res.add(labels[0]);
        }
        if (names != null) {
            for (int i = 0; i < names.length; i++) {
                res.add(names[i]);
            }
        }
        String[] result = new String[res.size()];
        res.toArray(result);
        return result;
    }

    /**
     * Creates one sample per name of the space, plus one if transparency is set, all of width bps;
     * e.g. type 4 without transparency and bps 8 gives four 8-bit samples. No names are passed to
     * the builder here.
     */
    public static ColorInfo get(int type, int bps, boolean transparency) {
        int[] bitsPerSample = new int[getColorNames(type, transparency).length];
        for (int i = 0; i < bitsPerSample.length; ) {
            bitsPerSample[i++] = (bps);
        }
        return new ColorInfoBuilder().setColorSpace(type).setBitsPerSample(bitsPerSample).create();
    }

    public static ColorInfo getDefault() {
        return getRGB(8);
    }

    /**
     * Like the other presets, this sets only a color space code and widths and sets no names.
     */
    public static ColorInfo getGreyscale() {
        int[] bps = new int[]{8};
        return new ColorInfoBuilder().setColorSpace(12).setBitsPerSample(bps).create();
    }

    public static ColorInfo getYCC() {
        int[] bps = new int[]{8, 8, 8};
        return new ColorInfoBuilder().setColorSpace(2).setBitsPerSample(bps).create();
    }

    public static ColorInfo getXYZ() {
        int[] bps = new int[]{8, 8, 8};
        return new ColorInfoBuilder().setColorSpace(6).setBitsPerSample(bps).create();
    }

    public static ColorInfo getCMY() {
        int[] bps = new int[]{8, 8, 8};
        return new ColorInfoBuilder().setColorSpace(3).setBitsPerSample(bps).create();
    }

    public static ColorInfo getLab() {
        int[] bps = new int[]{8, 8, 8};
        return new ColorInfoBuilder().setColorSpace(8).setBitsPerSample(bps).create();
    }

    public static ColorInfo getLuv() {
        int[] bps = new int[]{8, 8, 8};
        return new ColorInfoBuilder().setColorSpace(7).setBitsPerSample(bps).create();
    }

    public static ColorInfo getCMYK() {
        int[] bps = new int[]{8, 8, 8, 8};
        return new ColorInfoBuilder().setColorSpace(4).setBitsPerSample(bps).create();
    }

    public static ColorInfo getGreyscale(int bps) {
        return new ColorInfoBuilder().setColorSpace(12).setBitsPerSample(new int[]{bps}).create();
    }

    public static ColorInfo getRGB(int bps) {
        int[] bitsPerSample = new int[]{bps, bps, bps};
        return new ColorInfoBuilder().setColorSpace(9).setBitsPerSample(bitsPerSample).create();
    }

    public static ColorInfo getARGB() {
        return getARGB(8);
    }

    /**
     * Uses the same code 9 as getRGB but with four samples named by alphaColorSpaceNames, whose
     * first entry is the transparency name, so hasAlpha is true and toLong packs that sample
     * highest.
     */
    public static ColorInfo getARGB(int bps) {
        int[] bitsPerSample = new int[]{bps, bps, bps, bps};
        String[] names = alphaColorSpaceNames;
        return new ColorInfoBuilder().setColorSpace(9).setColorNames(names).setBitsPerSample(bitsPerSample).create();
    }

    /**
     * Defaults to including the transparency name.
     */
    public static int[] getIndexes(int colorType, ColorInfo colorInfo) {
        return getIndexes(colorType, colorInfo, true);
    }

    /**
     * The transparency name is requested only when the flag is set and colorInfo has that name, so
     * a layout without it does not fail on it.
     */
    public static int[] getIndexes(int colorType, ColorInfo colorInfo, boolean transparency) {
        // get all names of available colors for type
        // and find them in this ColorInfo object
        String[] names = getColorNames(colorType, transparency && colorInfo.hasAlpha());
        return names2indexes(names, colorInfo);
    }

    /**
     * Maps each name to its position in colorInfo; any absent name throws IllegalArgumentException
     * built from labels[1] and the name, so the result never holds -1, and empty input gives an
     * empty array.
     */
    public static int[] names2indexes(String[] names, ColorInfo colorInfo) {
        int[] indexes = new int[names.length];
        for (int i = 0; i < indexes.length; i++) {
            indexes[i] = colorInfo.getColorIndex(names[i]);
            if (indexes[i] == -1) {
                throw new IllegalArgumentException(labels[1] + names[i]);
            }
        }
        return indexes;
    }

    /**
     * Reverses names2indexes; an index outside colorInfo's names throws
     * ArrayIndexOutOfBoundsException.
     */
    public static String[] indexes2names(int[] indexes, ColorInfo colorInfo) {
        String[] names = new String[indexes.length];
        for (int i = 0; i < indexes.length; i++) {
            names[i] = colorInfo.colorNames[indexes[i]];
        }
        return names;
    }

    static final String[] emptyNames = new String[0];

    /**
     * Returns a fresh array from toCharArray; a one-char string is also XORed with 0x5a before
     * decode runs.
     */
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x5a;
        }
        return chars;
    }

    /**
     * XORs each char in place with a key picked by position modulo 5; applying the same key twice
     * restores a char. The result is interned, so equal names share one instance.
     */
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 105;
                    break;
                case 1:
                    key = 80;
                    break;
                case 2:
                    key = 82;
                    break;
                case 3:
                    key = 93;
                    break;
                default:
                    key = 90;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
