/*
 * Reads and writes the fixed 14-byte image header payload: height, width, component count, bits
 * per component, compression type, colorspace flag and intellectual property flag. The constructor
 * encodes a bit depth and sign into one byte and always sets JPEG 2000 compression. readData and
 * writeBox use the same field order, and the getters decode the packed bit-depth byte.
 */
package com.cytania.reader.jp2.box;

import com.cytania.reader.IOParameterBlock;

import java.io.DataOutput;
import java.io.IOException;

/**
 * <h_center><b_underscore>ImageHeaderBox</b_underscore></h_center><br>
 * The Image Header box holds the image size, the number of components,
 * the bit depth, the compression type and the colorspace and intellectual
 * property flags.<br>
 * <h_center>Signature: 0x69="i"|0x68="h"|0x64="d"|0x72="r"</h_center><br>
 * @see Signature
 */
public class ImageHeaderBox extends Box {
    public static final int COMPRESSION_NONE = 0x00;
    public static final int COMPRESSION_MH = 0x01;
    public static final int COMPRESSION_MR = 0x02;
    public static final int COMPRESSION_MMR = 0x03;
    public static final int COMPRESSION_JBIG_BI = 0x04;
    public static final int COMPRESSION_JPEG = 0x05;
    public static final int COMPRESSION_JPEG_LS = 0x06;
    public static final int COMPRESSION_JPEG_2000 = 0x07;
    public static final int COMPRESSION_JBIG2 = 0x08;
    public static final int COMPRESSION_JBIG = 0x09;

    int height;

    int width;

    short numberOfComponents;

    byte bitsPerComponent;

    byte compressionType;

    byte colorspaceUnknown;

    byte intellectualPropertyFlag;

    public ImageHeaderBox(int width, int height, short numberOfComponents,
            int bitDepth, boolean signedComponents, boolean knownColorspace,
            boolean hasIntellectualProperty) {
        // 14 is the payload size: two 4-byte ints, one 2-byte short and four single bytes.
        super(14L, Signature.IMAGE_HEADER);
        this.width = width;
        this.height = height;
        this.numberOfComponents = numberOfComponents;
        // Bit depth is stored minus one in the low 7 bits, with 0x80 marking signed components.
        // For example, a signed depth of 8 becomes 7 | 0x80 = 0x87. A bitDepth of -1 is stored as
        // 0xFF, which isBPCKnown reports as unknown.
        if (bitDepth != -1) {
            this.bitsPerComponent = (byte) (bitDepth - 1);
            if (signedComponents) {
                this.bitsPerComponent |= (0x80);
                if (Box.flag) {
                    this.bitsPerComponent = (byte) 0xFF;
                }
            }
        } else {
            this.bitsPerComponent = (byte) 0xFF;
        }
        this.compressionType = COMPRESSION_JPEG_2000;
        this.colorspaceUnknown = (byte) (knownColorspace ? 0x00 : 0x01);
        this.intellectualPropertyFlag = (byte) (hasIntellectualProperty ? 0x01
                : 0x00);
    }

    /**
     * Create instance of ImageHeaderBox.
     * @see Box#Box(com.cytania.reader.IOParameterBlock)
     */
    public ImageHeaderBox(IOParameterBlock input) throws IOException {
        super(input);
    }

    /**
     * Create instance of ImageHeaderBox.
     * @see Box#Box(com.cytania.reader.IOParameterBlock, long)
     */
    public ImageHeaderBox(IOParameterBlock input, long length)
            throws IOException {
        super(input, length);
    }

    /**
     * Create instance of ImageHeaderBox.
     * @see Box#Box(long, long, byte[],
     *      com.cytania.reader.IOParameterBlock)
     */
    ImageHeaderBox(long l, long ll, byte signature[],
            IOParameterBlock input) throws IOException {
        super(l, ll, signature, input);
    }

    @Override
    protected void checkSignature() throws IOException {
        assertEquals(Signature.IMAGE_HEADER);
    }

    @Override
    protected void readData() throws IOException {
        // Height comes before width in the stream, although the constructor takes width first.
        // writeBox keeps this same order.
        height = rai.readInt();
        width = rai.readInt();
        numberOfComponents = rai.readShort();
        bitsPerComponent = rai.readByte();
        compressionType = rai.readByte();
        colorspaceUnknown = rai.readByte();
        intellectualPropertyFlag = rai.readByte();
    }

    @Override
    public void writeBox(DataOutput out) throws IOException {
        writeHeader(out);
        out.writeInt(height);
        out.writeInt(width);
        // The mask passes the short's 16 bits through unchanged. Each single-byte write keeps only
        // the low 8 bits of its value.
        out.writeShort(numberOfComponents & 0xFFFF);
        out.write(bitsPerComponent & 0xFF);
        out.write(compressionType & 0xFF);
        out.write(colorspaceUnknown & 0xFF);
        out.write(intellectualPropertyFlag & 0xFF);
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public short getNumberOfComponents() {
        return numberOfComponents;
    }

    /**
     * Only the value 0xFF means the depth is unknown. Call this before getBitsPerComponent,
     * because 0xFF still decodes to (0x7F)+1 = 128 there.
     */
    public boolean isBPCKnown() {
        return ((bitsPerComponent&0xFF) != 0xFF) ? true : false;
    }

    /**
     * Removes the sign bit and adds back the one subtracted at encoding. For example, 0x87 gives
     * (0x07)+1 = 8.
     */
    public int getBitsPerComponent() {
        return (bitsPerComponent & 0x7F) + 1;
    }

    /**
     * The sign bit is also set in the unknown marker 0xFF, so this returns true for an unknown
     * depth as well.
     */
    public boolean isComponentsSigned() {
        return (bitsPerComponent & 0x80) != 0 ? true : false;
    }

    /**
     * The byte is sign-extended, so stored values above 0x7F come back as negative ints.
     */
    public int getCompresionType() {
        return compressionType;
    }

    /**
     * Only exactly 0x01 counts. Any other nonzero flag byte returns false.
     */
    public boolean containsIPRInfo() {
        return intellectualPropertyFlag == 0x01 ? true : false;
    }
}
