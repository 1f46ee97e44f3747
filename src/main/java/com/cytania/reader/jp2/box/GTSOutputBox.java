/*
 * Holds an output ICC profile as the raw payload of a graphics-technology-standard output box. A
 * new profile is wrapped, with its byte count as the payload length. A read profile is copied from
 * the input, and writeBox writes it back unchanged after the header.
 */
package com.cytania.reader.jp2.box;

import com.cytania.reader.IOParameterBlock;

import java.io.DataOutput;
import java.io.IOException;

public class GTSOutputBox extends Box {

    byte outputIccProfile[];

    public GTSOutputBox(byte[] iccProfile) {
        super(iccProfile.length,
                Signature.GRAPHICS_TECHNOLOGY_STANDARD_OUTPUT);
        this.outputIccProfile = iccProfile;
    }

    public GTSOutputBox(IOParameterBlock input) throws IOException {
        super(input);
    }

    public GTSOutputBox(IOParameterBlock input, long length)
            throws IOException {
        super(input, length);
    }

    public GTSOutputBox(long l, long ll, byte signature[],
            IOParameterBlock input) throws IOException {
        super(l, ll, signature, input);
    }

    @Override
    protected void readData() throws IOException {
        // The length is checked before the int cast so an oversized box fails with an IOException
        // instead of wrapping. For example, 3,000,000,000 exceeds Integer.MAX_VALUE
        // (2,147,483,647) and would otherwise become a negative array size.
        long dataLength = getDataLength();
        if (dataLength < 0 || dataLength > Integer.MAX_VALUE) {
            throw new IOException("Invalid box length: " + dataLength);
        }
        outputIccProfile = new byte[(int) dataLength];
        rai.readFully(outputIccProfile);
    }

    @Override
    public void writeBox(DataOutput out) throws IOException {
        writeHeader(out);
        // Nothing follows the bytes, so the payload length must equal the profile length passed to
        // the constructor.
        out.write(outputIccProfile);
    }

    @Override
    protected void checkSignature() throws IOException {
        assertEquals(Signature.GRAPHICS_TECHNOLOGY_STANDARD_OUTPUT);
    }

    public byte[] getOutputICC_Profile() {
        return outputIccProfile;
    }
}
