package com.cytania.reader.jp2.box;

import com.cytania.reader.IOParameterBlock;

import java.io.DataOutput;
import java.io.IOException;

/**
 * <h_center><b_underscore>IProBox</b_underscore></h_center><br>
 * For each rights management system that uses an intellectual property box,
 * the box shall contain a unique identifier exactly 16 bytes in length. This
 * identifier allows the encoder, decoder, and file format reader to quickly
 * verify that the specified rights management system is understood by the
 * application before proceeding. If unknown to the decoder, the box can be
 * skipped. Following the unique identifier exactly one association box
 * shall be present. The Association box in this particular box contains at
 * least one label box that is associated with the Unique Identifier that is
 * also a part of this box. Restrictions may apply to one or more labels within
 * the association box and the accompanying Association Label Box
 * allows the restriction to be physically associated with the proper XML box.
 * User information within the Association Label Box may also be used as part
 * of the restriction processing if the decoder understands the mechanism
 * being used. Exactly one XML box containing the intellectual property
 * restrictions for the image shall be present in this box. There can also be more
 * than one IPR Box present in a file, and each IPR Box is associated with
 * different labels within the association.<br>
 * <h_center>Signature: 0x69="i"|0x70="p"|0x72="r"|0x20=" "</h_center><br>
 * @see Signature
 */
public class IProBox extends Box {
    byte intellectualPropertyData[];

    /**
     * Creates instance of IProBox
     * @param intellectualPropertyData Intellectual Property Data
     * @see #getData
     */
    public IProBox(byte[] intellectualPropertyData) {
        super(intellectualPropertyData.length,
                Signature.INTELLECTUAL_PROPERTY);
        this.intellectualPropertyData = intellectualPropertyData;
    }

    /**
     * Create instance of IProBox.
     * @see Box#Box(com.cytania.reader.IOParameterBlock)
     */
    public IProBox(IOParameterBlock input) throws IOException {
        super(input);
    }

    /**
     * Create instance of IProBox.
     * @see Box#Box(com.cytania.reader.IOParameterBlock, long)
     */
    public IProBox(IOParameterBlock input, long length)
            throws IOException {
        super(input, length);
    }

    @Override
    protected void checkSignature() throws IOException {
        assertEquals(Signature.INTELLECTUAL_PROPERTY);
    }

    @Override
    protected void readData() throws IOException {
        if (length < 0) {
            throw new IOException("Invalid box length: " + length);
        }
        intellectualPropertyData = new byte[(int) getDataLength()];
        rai.readFully(intellectualPropertyData);
    }

    @Override
    public void writeBox(DataOutput out) throws IOException {
        writeHeader(out);
        out.write(intellectualPropertyData);
    }

    public byte[] getData() {
        return intellectualPropertyData;
    }
}
