/*
 * Holds a resolution box of two 16-bit fractions and two decimal exponents, one set for vertical
 * and one for horizontal. It is either built from values, where only two type codes are accepted,
 * or parsed from a stream by readData. Getters turn each fraction into numerator over denominator
 * times ten to the exponent.
 */
package com.cytania.reader.jp2.box;

import com.cytania.reader.IOParameterBlock;

import java.io.DataOutput;
import java.io.IOException;

/**
 * Capture and Default Display Resolution Box (RESC and RESD)
 */
public class CDResolutionBox extends Box {
    private static final String message = "";

    /**
     * Stored as signed Java shorts; the getters mask them back to unsigned 0 to 65535.
     */
    short verticalNumerator;
    short verticalDenominator;
    short horizontalNumerator;
    short horizontalDenominator;
    byte verticalExponent;
    byte horizontalExponent;

    public CDResolutionBox(int sig, short verticalNumerator, short verticalDenominator, short horizontalNumerator,
        short horizontalDenominator, byte verticalExponent, byte horizontalExponent) {
        // Ten data bytes: four 2-byte fields and two 1-byte exponents.
        super(10, Signature.get(sig));
        switch (sig) {
        // 'resc' (capture resolution) and 'resd' (default display resolution)
        case 1919251299:
        case 1919251300:
            this.verticalNumerator = verticalNumerator;
            this.verticalDenominator = verticalDenominator;
            this.horizontalNumerator = horizontalNumerator;
            this.horizontalDenominator = horizontalDenominator;
            this.verticalExponent = verticalExponent;
            this.horizontalExponent = horizontalExponent;
            break;
        default:
            throw new IllegalArgumentException(message);
        }
    }

    public CDResolutionBox(IOParameterBlock pb) throws IOException {
        super(pb);
    }

    public CDResolutionBox(IOParameterBlock pb, long length) throws IOException {
        super(pb, length);
    }

    CDResolutionBox(long length, long xlength, byte[] data, IOParameterBlock pb) throws IOException {
        super(length, xlength, data, pb);
    }

    /**
     * Reads in on-disk order: vertical numerator and denominator, horizontal numerator and
     * denominator, then the vertical and horizontal exponents.
     */
    protected void readData() throws IOException {
        verticalNumerator = rai.readShort();
        verticalDenominator = rai.readShort();
        horizontalNumerator = rai.readShort();
        horizontalDenominator = rai.readShort();
        verticalExponent = (byte)rai.readByte();
        horizontalExponent = (byte)rai.readByte();
    }

    /**
     * Always writes the values held in the fields, even for a box read from a source, so changed
     * values are written out.
     */
    public void writeBox(DataOutput out) throws IOException {
        writeHeader(out);
        out.writeShort(verticalNumerator);
        out.writeShort(verticalDenominator);
        out.writeShort(horizontalNumerator);
        out.writeShort(horizontalDenominator);
        out.writeByte(verticalExponent);
        out.writeByte(horizontalExponent);
    }

    protected void checkSignature() throws IOException {
        assertEquals(Signature.CAPTURE_RESOLUTION, Signature.DEFAULT_DISPLAY_RESOLUTION);
    }

    /**
     * @return vertical resolution
     */
    public double getVerticalResolution() {
        // For example, numerator 300, denominator 1 and exponent 2 give 300 × 100 = 30000; a zero
        // denominator gives Infinity, or NaN when the numerator is also 0.
        return ((double)(verticalNumerator & 0xffff) / (verticalDenominator & 0xffff)) * Math.pow(10, verticalExponent);
    }

    /**
     * @return horizontal resolution
     */
    public double getHorizontalResolution() {
        return ((double)(horizontalNumerator & 0xffff) / (horizontalDenominator & 0xffff)) * Math.pow(10, horizontalExponent);
    }

}
