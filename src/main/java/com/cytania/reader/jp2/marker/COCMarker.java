/*
 * Reads, builds and writes the COC marker segment (code 0xFF53), which gives coding-style settings
 * for one image component. A marker is either built from explicit values, with its length worked
 * out by computeLength, or read from a stream through the RandomAccessInput constructor followed
 * by readMarker. The caller must supply the image's component count, because it decides whether
 * the component index takes one byte or two. The precinct table exists only when bit 0 of the
 * coding style is set, and the getters turn the stored signed bytes and exponents into sizes.
 */
package com.cytania.reader.jp2.marker;

import com.cytania.reader.marker.Marker;
import com.cytania.uio.RandomAccessInput;

import java.io.DataOutput;
import java.io.IOException;

public class COCMarker extends Marker {

    /**
     * Assigned once by the static block below and returned by getName.
     */
    public static final String NAME;
    /**
     * Not part of the marker data: the caller supplies it, and it chooses the width of the
     * component index in readMarker and writeMarker0 (256 or fewer components means one byte, more
     * means two) and in computeLength.
     */
    int componentCount;

    short componentIndex;
    byte codingStyle;
    byte decompositionLevels;
    byte codeblockWidthExponent;
    byte codeblockHeightExponent;
    byte codeblockStyle;
    byte transformation;

    /**
     * Holds one byte per resolution level (decompositionLevels + 1 entries), with the width
     * exponent in the low nibble and the height exponent in the high nibble; it stays null when
     * the coding style has no precincts.
     */
    byte[] precinctSizes;

    static {
        // NAME is stored scrambled; each char is XORed with a key cycling over five values
        char[] chars = "".toCharArray();
        // Each character is XORed with a key chosen by its index modulo 5, and the result is
        // interned.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 61;
                    break;
                case 1:
                    key = 17;
                    break;
                case 2:
                    key = 81;
                    break;
                case 3:
                    key = 93;
                    break;
                default:
                    key = 17;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        NAME = new String(chars).intern();
    }

    /**
     * The length comes from computeLength, not from precinctSizes.length, so the caller must pass
     * decompositionLevels + 1 precinct bytes for the written segment to match its stated length.
     */
    public COCMarker(int componentCount,
                     short componentIndex,
                     byte codingStyle,
                     byte decompositionLevels,
                     byte codeblockWidthExponent,
                     byte codeblockHeightExponent,
                     byte codeblockStyle,
                     byte transformation,
                     byte[] precinctSizes) {
        super(83, computeLength(codingStyle, decompositionLevels, componentCount));
        this.componentCount = componentCount;
        this.componentIndex = componentIndex;
        this.codingStyle = codingStyle;
        this.decompositionLevels = decompositionLevels;
        this.codeblockWidthExponent = codeblockWidthExponent;
        this.codeblockHeightExponent = codeblockHeightExponent;
        this.codeblockStyle = codeblockStyle;
        this.transformation = transformation;
        this.precinctSizes = precinctSizes;
    }

    /**
     * Counts 2 length bytes, a 1-byte component index, 1 coding-style byte and 5 SPcoc bytes (9),
     * adds 1 for a 2-byte index and adds levels + 1 precinct bytes. For example, 3 components with
     * precincts and 5 levels give 10 + 5 = 15.
     */
    static int computeLength(int codingStyle, int decompositionLevels, int componentCount) {
        int length;
        if (CODMarker.hasPrecincts(codingStyle)) {
            if (componentCount < 257) {
                length = 10 + decompositionLevels;
            } else {
                length = 11 + decompositionLevels;
            }
        } else {
            if (componentCount < 257) {
                length = 9;
            } else {
                length = 10;
            }

        }
        return length;
    }

    /**
     * Only stores the component count; the fields stay unset until readMarker is called.
     */
    public COCMarker(RandomAccessInput ro, long offset, int componentCount) throws IOException {
        super(ro, offset);
        this.componentCount = componentCount;
    }

    /**
     * Fields are read in the order writeMarker0 writes them, and ro.read() returns the index byte
     * as an unsigned value from 0 to 255.
     */
    public void readMarker() throws IOException {
        if (componentCount < 257) {
            componentIndex = (short) ro.read();
            if (JP2_MarkerFactory.EXTENDED_MODE != 0)
                componentIndex = ro.readShort();
        } else {
            componentIndex = ro.readShort();
        }
        codingStyle = ro.readByte();
        decompositionLevels = ro.readByte();
        codeblockWidthExponent = ro.readByte();
        codeblockHeightExponent = ro.readByte();
        codeblockStyle = ro.readByte();
        transformation = ro.readByte();

        // The precinct table length comes from the decomposition level count just read, for
        // example 5 levels give 6 bytes.
        if (CODMarker.hasPrecincts(codingStyle)) {
            precinctSizes = new byte[decompositionLevels + 1];
            ro.readFully(precinctSizes);
        }
    }

    /**
     * Writes the two marker bytes, then the length from the superclass, then the fields in the
     * order readMarker expects.
     */
    protected void writeMarker0(DataOutput out) throws IOException {
        out.write(0xff);
        out.write(83);
        out.writeShort(getLength());
        if (componentCount > 256) {
            out.writeShort(componentIndex);
            if (JP2_MarkerFactory.EXTENDED_MODE != 0)
                out.writeByte(componentIndex);
        } else {
            out.writeByte(componentIndex);
        }
        out.writeByte(codingStyle);
        out.writeByte(decompositionLevels);
        out.writeByte(codeblockWidthExponent);
        out.writeByte(codeblockHeightExponent);
        out.writeByte(codeblockStyle);
        out.writeByte(transformation);
        if (CODMarker.hasPrecincts(codingStyle)) {
            out.write(precinctSizes);
        }
    }

    /**
     * Masking with 0xff turns the signed byte into 0..255.
     */
    public int getNumberOfDecompositionLevels() {
        return decompositionLevels & 0xff;
    }

    /**
     * The shift binds looser than the addition, so the result is 1 << (exponent + 2); for example
     * exponent 4 gives 64.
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
     * res runs from 0 to the decomposition level count; without a precinct table the exponent 15
     * is returned for every level.
     */
    public int getPrecinctWidth(int res) {
        return precinctSizes != null ? precinctSizes[res] & 0x0F : 0xF;
    }

    public int getPrecinctHeight(int res) {
        // The sign extension from the shift is cleared by the 0x0F mask, so for a byte 0x87 the
        // height exponent is 8 and the width exponent is 7.
        return precinctSizes != null ? (precinctSizes[res] >> 4) & 0x0F : 0xF;
    }

    public String getName() {
        return NAME;
    }
}
