/*
 * Models the color specification box, whose data starts with method, precedence and approximation
 * bytes followed by a body chosen by the method. The body is an enumerated color space code with
 * optional CIE parameters, an ICC profile, or a 16-byte vendor id with vendor parameters. One
 * constructor per body kind builds a box in memory, while readData parses one from the stream.
 * writeBox writes whichever body the method selects.
 */
package com.cytania.reader.jp2.box;

import com.cytania.reader.IOParameterBlock;
import com.cytania.uio.RandomAccessInput;

import java.io.ByteArrayOutputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Color Specification Box
 */
public class ColorSpecificationBox extends Box {

    private static final String message = "";

    /**
     * Method codes that select which body follows the first three data bytes.
     */
    public static final int METHOD_ENUMERATED_COLORSPACE = 1;
    public static final int METHOD_RESTRICTED_ICC_PROFILE = 2;
    public static final int METHOD_ANY_ICC_PROFILE = 3;
    public static final int METHOD_VENDOR_COLOR = 4;

    /**
     * Codes are not continuous; the enumerated constructor rejects any value not listed here.
     */
    public static final int ENUM_CS_BI_LEVEL_WHITE_IS_0 = 0;
    public static final int ENUM_CS_YCBCR_1 = 1;
    public static final int ENUM_CS_YCBCR_2 = 3;
    public static final int ENUM_CS_YCBCR_3 = 4;
    public static final int ENUM_CS_PHOTO_YCC = 9;
    public static final int ENUM_CS_CMY = 11;
    public static final int ENUM_CS_CMYK = 12;
    public static final int ENUM_CS_YCCK = 13;
    public static final int ENUM_CS_CIE_LAB = 14;
    public static final int ENUM_CS_BI_LEVEL = 15;
    public static final int ENUM_CS_SRGB = 16;
    public static final int ENUM_CS_GRAYSCALE = 17;
    public static final int ENUM_CS_SYCC = 18;
    public static final int ENUM_CS_CIE_JAB = 19;
    public static final int ENUM_CS_E_SRGB = 20;
    public static final int ENUM_CS_ROMM_RGB = 21;
    public static final int ENUM_CS_YPBPR_1125_60 = 22;
    public static final int ENUM_CS_YPBPR_1250_50 = 23;
    public static final int ENUM_CS_E_SYCC = 24;

    public static final int APPROXIMATION_ACCURATELY = 1;
    public static final int APPROXIMATION_QUALITY_EXCEPTIONAL = 2;
    public static final int APPROXIMATION_QUALITY_REASONABLE = 3;
    public static final int APPROXIMATION_QUALITY_POOR = 4;

    /**
     * Kept as signed bytes; only getPrecedence masks back to 0 to 255, while the method and
     * approximation getters return the sign-extended value.
     */
    byte method;
    byte precedence;
    byte approximation;

    int enumeratedColorSpace;
    byte[] profile;
    EnumeratedParameters enumeratedParameters;
    byte[] vendorId;
    byte[] vendorParameters;

    public ColorSpecificationBox(int enumeratedColorSpace, EnumeratedParameters enumeratedParameters) {
        // Size is 3 leading bytes plus the 4-byte color space code plus 24 or 32 parameter bytes,
        // e.g. CIE Lab with an illuminant gives 7 + 32 = 39 data bytes. Precedence and
        // approximation stay 0.
        super(7 + (enumeratedParameters != null ? enumeratedParameters.getSize() : 0), Signature.COLOR_SPECIFICATION);

        switch (enumeratedColorSpace) {
        case ENUM_CS_BI_LEVEL_WHITE_IS_0:
        case ENUM_CS_YCBCR_1:
        case ENUM_CS_YCBCR_2:
        case ENUM_CS_YCBCR_3:
        case ENUM_CS_PHOTO_YCC:
        case ENUM_CS_CMY:
        case ENUM_CS_CMYK:
        case ENUM_CS_YCCK:
        case ENUM_CS_CIE_LAB:
        case ENUM_CS_BI_LEVEL:
        case ENUM_CS_SRGB:
        case ENUM_CS_GRAYSCALE:
        case ENUM_CS_SYCC:
        case ENUM_CS_CIE_JAB:
        case ENUM_CS_E_SRGB:
        case ENUM_CS_ROMM_RGB:
        case ENUM_CS_YPBPR_1125_60:
        case ENUM_CS_YPBPR_1250_50:
        case ENUM_CS_E_SYCC:
            this.enumeratedColorSpace = enumeratedColorSpace;
            this.enumeratedParameters = enumeratedParameters;
            method = METHOD_ENUMERATED_COLORSPACE;
            break;
        default:
            throw new IllegalArgumentException(message);
        }
    }

    public ColorSpecificationBox(byte[] profile, int method) {
        // Data is the 3 leading bytes plus the raw profile; only the two ICC method codes are
        // accepted.
        super(3 + profile.length, Signature.COLOR_SPECIFICATION);

        this.profile = profile;

        switch (method) {
        case METHOD_RESTRICTED_ICC_PROFILE:
        case METHOD_ANY_ICC_PROFILE:
            this.method = (byte)method;
            break;
        default:
            throw new IllegalArgumentException();
        }
    }

    public ColorSpecificationBox(byte[] vendorId, byte[] vendorParameters) {
        // Size counts the vendor id as 16 bytes, matching readData, which reads exactly 16.
        super(3 + 16 + vendorParameters.length, Signature.COLOR_SPECIFICATION);
        method = METHOD_VENDOR_COLOR;
        this.vendorId = vendorId;
        this.vendorParameters = vendorParameters;
    }

    public ColorSpecificationBox(IOParameterBlock pb) throws IOException {
        super(pb);
    }

    public ColorSpecificationBox(IOParameterBlock pb, long length) throws IOException {
        super(pb, length);
    }

    ColorSpecificationBox(long length, long xlength, byte[] data, IOParameterBlock pb) throws IOException {
        super(length, xlength, data, pb);
    }

    protected void checkSignature() throws IOException {
        assertEquals(Signature.COLOR_SPECIFICATION);
    }

    protected void readData() throws IOException {
        method = (byte)rai.readByte();
        precedence = (byte)rai.readByte();
        approximation = (byte)rai.readByte();
        // Only CIE Lab and CIE Jab carry parameters after the color space code; any other code
        // ends the body there.
        if (method == METHOD_ENUMERATED_COLORSPACE) {
            enumeratedColorSpace = rai.readInt();
            switch (enumeratedColorSpace) {
            case ENUM_CS_CIE_LAB:
            case ENUM_CS_CIE_JAB:
                enumeratedParameters = new EnumeratedParameters(rai, enumeratedColorSpace);
                break;
            }
            return;
        }
        if (method == METHOD_RESTRICTED_ICC_PROFILE || method == METHOD_ANY_ICC_PROFILE) {
            // Profile size is the box length less 8 header and 3 leading bytes, e.g. length 1011
            // gives a 1000-byte profile.
            profile = new byte[checkedSize(length - 11)];
            rai.readFully(profile);
            return;
        }
        if (method == METHOD_VENDOR_COLOR) {
            vendorId = new byte[16];
            rai.readFully(vendorId);
            // Vendor parameters take every byte left up to the box end.
            vendorParameters = new byte[checkedSize(getDistance(rai.getFilePointer()))];
            rai.readFully(vendorParameters);
            return;
        }
    }

    /**
     * Rejects negative sizes, sizes beyond int range, and sizes larger than what the stream still
     * holds, so a corrupt length fails with an IOException before a large array is allocated.
     */
    private int checkedSize(long size) throws IOException {
        long available = rai.length() - rai.getFilePointer();
        if (size < 0 || size > Integer.MAX_VALUE || size > available) {
            throw new IOException("Invalid box length");
        }
        return (int)size;
    }

    public void writeBox(DataOutput out) throws IOException {
        writeHeader(out);
        // Mirrors readData; for CIE Lab or Jab the enumeratedParameters must be set, or writing
        // them fails.
        out.writeByte(method & 0xff);
        out.writeByte(precedence & 0xff);
        out.writeByte(approximation & 0xff);
        if (method == METHOD_ENUMERATED_COLORSPACE) {
            out.writeInt(enumeratedColorSpace);
            switch (enumeratedColorSpace) {
            case ENUM_CS_CIE_LAB:
            case ENUM_CS_CIE_JAB:
                enumeratedParameters.write(out);
                break;
            }
            return;
        }
        if (method == METHOD_VENDOR_COLOR) {
            out.write(vendorId);
            out.write(vendorParameters);
            return;
        }
        // Any method other than enumerated or vendor is written as a profile.
        out.write(profile);
    }

    public int getColorSpaceSpecificationMethod() {
        return method;
    }

    public int getEnumeratedColorSpace() {
        return enumeratedColorSpace;
    }

    public byte[] getProfile() {
        return profile;
    }

    public int getPrecedence() {
        return precedence & 0xff;
    }

    public int getColorspaceApproximation() {
        return approximation;
    }

    /**
     * CIE parameters: range and offset for each of the three channels as 4-byte ints, plus an
     * optional 8-byte illuminant code.
     */
    public static class EnumeratedParameters {
        /**
         * Packs up to three characters into the low 24 bits, e.g. 'D', '5', '0' give 0x443530;
         * two-character codes use the low 16 bits.
         */
        public static final long CIE_ILLUMINANT_D50 = (((long)'D' << 16) | ('5' << 8) | ('0'));

        public static final long CIE_ILLUMINANT_D65 = (((long)'D' << 16) | ('6' << 8) | ('5'));

        public static final long CIE_ILLUMINANT_D75 = (((long)'D' << 16) | ('7' << 8) | ('5'));

        public static final long CIE_ILLUMINANT_SA = (('S' << 8) | 'A');

        public static final long CIE_ILLUMINANT_SC = (('S' << 8) | 'C');

        public static final long CIE_ILLUMINANT_F2 = (('F' << 8) | '2');

        public static final long CIE_ILLUMINANT_F7 = (('F' << 8) | '7');

        public static final long CIE_ILLUMINANT_F11 = (((long)'F' << 16) | ('1' << 8) | ('1'));

        int rangeL;

        int offsetL;

        int rangeA;

        int offsetA;

        int rangeB;

        int offsetB;

        long illuminant;

        public EnumeratedParameters(int rangeL, int offsetL, int rangeA, int offsetA, int rangeB, int offsetB, long illuminant) {
            this.rangeL = rangeL;
            this.offsetL = offsetL;
            this.rangeA = rangeA;
            this.offsetA = offsetA;
            this.rangeB = rangeB;
            this.offsetB = offsetB;
            this.illuminant = illuminant;
        }

        /**
         * Leaves the illuminant at 0, which write and getSize treat as absent.
         */
        public EnumeratedParameters(int rangeL, int offsetL, int rangeA, int offsetA, int rangeB, int offsetB) {
            this.rangeL = rangeL;
            this.offsetL = offsetL;
            this.rangeA = rangeA;
            this.offsetA = offsetA;
            this.rangeB = rangeB;
            this.offsetB = offsetB;
        }

        /**
         * The illuminant is read only for CIE Lab, so Jab parameters are always 24 bytes.
         */
        EnumeratedParameters(RandomAccessInput in, int enumeratedColorSpace) throws IOException {
            this.rangeL = in.readInt();
            this.offsetL = in.readInt();
            this.rangeA = in.readInt();
            this.offsetA = in.readInt();
            this.rangeB = in.readInt();
            this.offsetB = in.readInt();
            if (enumeratedColorSpace == ColorSpecificationBox.ENUM_CS_CIE_LAB) {
                illuminant = in.readLong();
            }
        }

        public void write(DataOutput out) throws IOException {
            out.writeInt(rangeL);
            out.writeInt(offsetL);
            out.writeInt(rangeA);
            out.writeInt(offsetA);
            out.writeInt(rangeB);
            out.writeInt(offsetB);
            // Writes the illuminant only when nonzero, giving 24 or 32 bytes to match getSize.
            if (illuminant != 0) {
                out.writeLong(illuminant);
            }
        }

        public byte[] toByteArray() throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            DataOutputStream dataOut = new DataOutputStream(out);
            write(dataOut);
            dataOut.close();
            return out.toByteArray();
        }

        int getSize() {
            if (illuminant == 0) {
                return 24;
            } else {
                return 32;
            }
        }
    }
}
