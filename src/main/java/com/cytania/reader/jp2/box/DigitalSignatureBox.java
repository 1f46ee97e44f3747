package com.cytania.reader.jp2.box;

import com.cytania.reader.IOParameterBlock;

import java.io.DataOutput;
import java.io.IOException;

/**
 * <h_center><b_underscore>DigitalSignatureBox</b_underscore></h_center><br>
 * This box specifies a signature on all or part of the data in the file.
 * A signature consists of source data DATA1 and signature data DATA2.
 * DATA1 may be specified as an offset and length into the file, or
 * alternatively as an offset and length within a superbox.
 * DATA2 contains signature data on DATA1. The type of signature data is defined
 * by the Signature Type field in the Digital Signature box. The box shown is valid when
 * the Source Pointer Type field of the Digital Signature box is 0 (offset and length in the
 * file) or 1 (offset and length in the superbox).<br>
 * <h_center>Signature: 0x64="d"|0x73="s"|0x69="i"|0x67="g"</h_center><br>
 * @see Signature
 */
public class DigitalSignatureBox extends Box {

    public static final int SIGNATURE_TYPE_MD5 = 0x00;
    public static final int SIGNATURE_TYPE_SHA_1 = 0x01;
    public static final int SIGNATURE_TYPE_DSA = 0x02;
    public static final int SIGNATURE_TYPE_RSA_MD5 = 0x03;
    public static final int SIGNATURE_TYPE_RSA_SHA_1 = 0x04;
    public static final int SIGNATURE_TYPE_CMS = 0x05;

    public static final int SOURCE_POINTER_TYPE_FILE = 0x00;
    public static final int SOURCE_POINTER_TYPE_BOX = 0x01;

    byte signatureType;

    byte sourcePointerType;

    long sourceDataOffset;

    long sourceDataLength;

    byte signatureData[];

    /**
     * Creates instance of DigitalSignatureBox
     * @param signatureType Signature Type
     * @param sourceDataOffset Source Data Offset
     * @param sourceDataLength Source Data Length
     * @param signatureData Signature Data
     */
    public DigitalSignatureBox(byte signatureType, long sourceDataOffset, long sourceDataLength, byte signatureData[]) {
        super(18 + signatureData.length, Signature.DIGITAL_SIGNATURE);
        this.signatureType = signatureType;
        this.sourcePointerType = SOURCE_POINTER_TYPE_BOX;
        this.sourceDataOffset = sourceDataOffset;
        this.sourceDataLength = sourceDataLength;
        this.signatureData = signatureData;
    }

    /**
     * @param signatureType Signature Type
     * @param signatureData Signature Data
     */
    public DigitalSignatureBox(byte signatureType, byte signatureData[]) {
        super(2 + signatureData.length, Signature.DIGITAL_SIGNATURE);
        this.signatureType = signatureType;
        this.signatureData = signatureData;
    }

    /**
     * Create instance of DigitalSignatureBox.
     * @see Box#Box(com.cytania.reader.IOParameterBlock)
     */
    public DigitalSignatureBox(IOParameterBlock input) throws IOException {
        super(input);
    }

    /**
     * Create instance of DigitalSignatureBox.
     * @see Box#Box(com.cytania.reader.IOParameterBlock, long)
     */
    public DigitalSignatureBox(IOParameterBlock input, long length)
            throws IOException {
        super(input, length);
    }

    @Override
    protected void readData() throws IOException {
        signatureType = rai.readByte();
        sourcePointerType = rai.readByte();
        if (sourcePointerType == SOURCE_POINTER_TYPE_BOX) {
            sourceDataOffset = rai.readLong();
            sourceDataLength = rai.readLong();
        }
        long signatureLength = getDistance(rai.getFilePointer());
        if (signatureLength < 0 || signatureLength > Integer.MAX_VALUE) {
            throw new IOException("Invalid box length: " + signatureLength);
        }
        signatureData = new byte[(int) signatureLength];
        rai.readFully(signatureData);
    }

    @Override
    public void writeBox(DataOutput out) throws IOException {
        writeHeader(out);
        out.writeByte(signatureType);
        out.writeByte(sourcePointerType);
        if (sourcePointerType == SOURCE_POINTER_TYPE_BOX) {
            out.writeLong(sourceDataOffset);
            out.writeLong(sourceDataLength);
        }
        out.write(signatureData);
    }

    @Override
    protected void checkSignature() throws IOException {
        assertEquals(Signature.DIGITAL_SIGNATURE);
    }

    public byte getSignatureType() {
        return signatureType;
    }

    public byte getSourcePointerType() {
        return sourcePointerType;
    }

    public long getSourceDataOffset() {
        return sourcePointerType == SOURCE_POINTER_TYPE_BOX ? sourceDataOffset
                : -1;
    }

    public long getSourceDataLength() {
        return sourcePointerType == SOURCE_POINTER_TYPE_BOX ? sourceDataLength
                : -1;
    }

    public byte[] getSignatureData() {
        return signatureData;
    }
}
