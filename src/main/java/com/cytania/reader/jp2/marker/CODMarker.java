/*
 * Reads, builds and writes the COD marker segment (code 0xFF52), which carries the default coding
 * style for every component: progression order, layer count, multiple-component transform,
 * decomposition levels, code-block size and style, wavelet filter and optional precinct sizes. The
 * value constructor turns code-block sizes into exponents with toExponent and packs precinct
 * widths and heights into nibbles. The stream constructor only positions the marker, and
 * readMarker fills the fields. The static hasPrecincts test is shared with COCMarker, and the
 * getters mask the signed bytes into unsigned ranges.
 */
package com.cytania.reader.jp2.marker;

import com.cytania.reader.marker.Marker;
import com.cytania.uio.RandomAccessInput;

import java.io.DataOutput;
import java.io.IOException;

public class CODMarker extends Marker {

    public static final String NAME;
    /**
     * Bit masks for the coding-style byte; getCodingStyle returns the byte they apply to.
     */
    public static final int CODING_STYLE_PRECINCTS_MASK = 0x01;
    public static final int CODING_STYLE_USE_SOP_MARKER_MASK = 0x02;
    public static final int CODING_STYLE_USE_EPH_MARKER_MASK = 0x04;
    /**
     * Values of the progression-order byte returned by getProgressionOrder.
     */
    public static final int PROGRESSION_ORDER_LRLCP = 0;
    public static final int PROGRESSION_ORDER_RLLCP = 1;
    public static final int PROGRESSION_ORDER_RLPCL = 2;
    public static final int PROGRESSION_ORDER_PCRLL = 3;
    public static final int PROGRESSION_ORDER_CPRLL = 4;
    /**
     * Bit masks for the code-block style byte returned by getCodeblockStyle.
     */
    public static final int CODING_BLOCK_STYLE_BYPASS_MASK = 0x01;
    public static final int CODING_BLOCK_STYLE_RESET_MASK = 0x02;
    public static final int CODING_BLOCK_STYLE_TERMINATE_MASK = 0x04;
    public static final int CODING_BLOCK_STYLE_VERTICAL_MASK = 0x08;
    public static final int CODING_BLOCK_STYLE_PREDICTABLE_TERMINATION_MASK = 0x10;
    public static final int CODING_BLOCK_STYLE_SEGMENTATION_SYMBOLS_MASK = 0x20;
    /**
     * Values of the transformation byte; the boolean constructor argument stores 1 (5/3 filter)
     * for true and 0 (9/7 filter) for false.
     */
    public static final int TRANSFORM_9_7_FILTER = 0;
    public static final int TRANSFORM_5_3_FILTER = 1;
    /**
     * The fields are in the same order as the bytes in the marker segment.
     */
    byte codingStyle;
    byte progressionOrder;
    short numberOfLayers;
    byte multipleComponentTransform;
    byte numberOfDecompositionLevels;
    byte codeblockWidthExponent;
    byte codeblockHeightExponent;
    byte codeblockStyle;
    byte transformation;

    /**
     * Holds one byte per resolution level, with the width exponent in the low nibble and the
     * height exponent in the high nibble.
     */
    byte[] precinctSizes;
    static final int[] EMPTY_INTS = new int[0];

    static {
        // NAME is stored scrambled; each char is XORed with a key cycling over five values
        char[] chars = "WPt".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 20;
                    break;
                case 1:
                    key = 31;
                    break;
                case 2:
                    key = 48;
                    break;
                case 3:
                    key = 81;
                    break;
                default:
                    key = 7;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        NAME = new String(chars).intern();
    }

    /**
     * Tests bit 0 (CODING_STYLE_PRECINCTS_MASK); COCMarker uses it for its own length and precinct
     * handling.
     */
    static boolean hasPrecincts(int codingStyle) {
        return (codingStyle & 0x01) != 0;
    }

    /**
     * The length counts 2 length bytes, 1 style byte, 4 bytes of progression, layers and MCT, and
     * 5 SPcod bytes (12), plus levels + 1 precinct bytes when precincts are on; for example, 5
     * levels give 18. Code-block sizes must be powers of two from 4 to 1024, otherwise toExponent
     * throws IllegalArgumentException.
     */
    public CODMarker(int codingStyle, int progressionOrder, int numberOfLayers, int multipleComponentTransform, int numberOfDecompositionLevels,
                     int codeblockWidth, int codeblockHeight, byte codeblockStyle, boolean transformation, int[] precinctWidths, int[] precinctHeights) {
        super(82, hasPrecincts(codingStyle)
                ? 13 + numberOfDecompositionLevels
                : 12);
        int mode = JP2_MarkerFactory.EXTENDED_MODE;

        this.codingStyle = (byte) codingStyle;
        this.progressionOrder = (byte) progressionOrder;
        this.numberOfLayers = (short) numberOfLayers;
        this.multipleComponentTransform = (byte) multipleComponentTransform;
        this.numberOfDecompositionLevels = (byte) numberOfDecompositionLevels;
        this.codeblockWidthExponent = toExponent(codeblockWidth);
        this.codeblockHeightExponent = toExponent(codeblockHeight);
        this.codeblockStyle = codeblockStyle;
        this.transformation = (byte) (transformation ? 1 : 0);

        if (hasPrecincts(codingStyle)) {
            // The table is sized from precinctWidths, so precinctHeights must be at least as long;
            // only the low 4 bits of each value are kept, so width 7 and height 8 pack to 0x87.
            precinctSizes = new byte[precinctWidths.length];
            // a non-zero mode fills the first entry before the bound is checked
            for (int i = 0; (i == 0 && mode != 0) || i < precinctSizes.length; i++) {
                precinctSizes[i] = (byte) ((precinctWidths[i] & 0x0F) | ((precinctHeights[i] & 0x0F) << 4));
            }
        }
    }

    /**
     * Maps a size to log2(size) - 2, for example 64 to 4, which getCodeblockWidth and
     * getCodeblockHeight undo; any other size throws IllegalArgumentException.
     */
    static byte toExponent(int codeblockSize) {
        switch (codeblockSize) {
            case 4: {
                return 0;
            }
            case 8: {
                return 1;
            }
            case 16: {
                return 2;
            }
            case 32: {
                return 3;
            }
            case 64: {
                return 4;
            }
            case 128: {
                return 5;
            }
            case 256: {
                return 6;
            }
            case 512: {
                return 7;
            }
            case 1024: {
                return 8;
            }
            default:
                throw new IllegalArgumentException();
        }
    }

    /**
     * Only positions the marker; the fields are set later by readMarker.
     */
    public CODMarker(RandomAccessInput ro, long offset) throws IOException {
        super(ro, offset);
    }

    /**
     * The layer count is the only 16-bit field, and the precinct table follows only when
     * coding-style bit 0 is set.
     */
    public void readMarker() throws IOException {
        codingStyle = ro.readByte();
        progressionOrder = ro.readByte();
        numberOfLayers = ro.readShort();
        multipleComponentTransform = ro.readByte();
        numberOfDecompositionLevels = ro.readByte();
        codeblockWidthExponent = ro.readByte();
        codeblockHeightExponent = ro.readByte();
        codeblockStyle = ro.readByte();
        transformation = ro.readByte();

        if (hasPrecincts(codingStyle)) {
            precinctSizes = new byte[numberOfDecompositionLevels + 1];
            ro.readFully(precinctSizes);
        }
    }

    /**
     * The precinct table is written only when it exists and is non-empty; this follows the array
     * itself rather than the coding-style bit.
     */
    protected void writeMarker0(DataOutput out) throws IOException {
        out.write(0xff);
        out.write(82);
        out.writeShort(getLength());

        out.writeByte(codingStyle);
        out.writeByte(progressionOrder);
        out.writeShort(numberOfLayers);
        out.writeByte(multipleComponentTransform);
        out.writeByte(numberOfDecompositionLevels);
        out.writeByte(codeblockWidthExponent);
        out.writeByte(codeblockHeightExponent);
        out.writeByte(codeblockStyle);
        out.writeByte(transformation);

        if (precinctSizes != null && precinctSizes.length > 0) {
            out.write(precinctSizes);
        }
    }

    public int getCodingStyle() {
        return codingStyle & 0xff;
    }

    public int getProgressionOrder() {
        return progressionOrder & 0xff;
    }

    /**
     * Masking with 0xffff gives the layer count as 0..65535.
     */
    public int getNumberOfLayers() {
        return numberOfLayers & 0xffff;
    }

    /**
     * Any non-zero stored value counts as true.
     */
    public boolean getUseMultipleComponentTransformation() {
        return (multipleComponentTransform & 0xff) != 0;
    }

    public int getNumberOfDecompositionLevels() {
        return numberOfDecompositionLevels & 0xff;
    }

    /**
     * Gives 1 << (exponent + 2); for example exponent 3 gives 32.
     */
    public int getCodeblockWidth() {
        return 1 << (codeblockWidthExponent & 0xff) + 2;
    }

    public int getCodeblockHeight() {
        return 1 << (codeblockHeightExponent & 0xff) + 2;
    }

    public int getCodeblockStyle() {
        return codeblockStyle & 0xff;
    }

    public int getTransformation() {
        return transformation & 0xff;
    }

    /**
     * Without a precinct table every resolution reports exponent 15.
     */
    public int getPrecinctWidth(int res) {
        return precinctSizes != null ? precinctSizes[res] & 0x0F : 0xF;
    }

    /**
     * The high nibble holds the height exponent; the 0x0F mask clears the sign bits from the
     * shift.
     */
    public int getPrecinctHeight(int res) {
        return precinctSizes != null ? (precinctSizes[res] >> 4) & 0x0F : 0xF;
    }

    public String getName() {
        return NAME;
    }
}
