package com.cytania.reader.jp2.box;

import com.cytania.reader.IOParameterBlock;

import java.io.DataOutput;
import java.io.IOException;

/**
 * <h_center><b_underscore>FragmentListBox</b_underscore></h_center><br>
 * The Fragment List box contains one or more data reference indices, each
 * associated with a Fragment Offset and Fragment Length specifying where
 * non-contiguous image data can be found. The Fragment Offset is measured
 * from the start of the file in which the Data Reference box is located.<br>
 * <h_center>Signature: 0x66="f"|0x72="r"|0x61="a"|0x67="g"</h_center><br>
 */
public class FragmentListBox extends Box {

    short entryCount;

    long fragmentOffsets[];

    int fragmentLengths[];

    short dataReferenceIndexes[];

    public FragmentListBox(short entryCount, long fragmentOffsets[],
            int fragmentLengths[], short dataReferenceIndexes[]) {
        super(2 + 14 * entryCount, Signature.FRAGMENT_LIST);
        this.entryCount = entryCount;
        this.fragmentOffsets = fragmentOffsets;
        this.fragmentLengths = fragmentLengths;
        this.dataReferenceIndexes = dataReferenceIndexes;
    }

    /**
     * Create instance of FragmentListBox.
     * @see Box#Box(com.cytania.reader.IOParameterBlock)
     */
    public FragmentListBox(IOParameterBlock input) throws IOException {
        super(input);
    }

    /**
     * Create instance of FragmentListBox.
     * @see Box#Box(com.cytania.reader.IOParameterBlock, long)
     */
    public FragmentListBox(IOParameterBlock input, long length)
            throws IOException {
        super(input, length);
    }

    /**
     * Create instance of FragmentListBox.
     * @see Box#Box(long, long, byte[],
     *      com.cytania.reader.IOParameterBlock)
     */
    FragmentListBox(long l, long ll, byte signature[],
            IOParameterBlock input) throws IOException {
        super(l, ll, signature, input);
    }

    @Override
    protected void checkSignature() throws IOException {
        assertEquals(Signature.FRAGMENT_LIST);
    }

    @Override
    protected void readData() throws IOException {
        entryCount = rai.readShort();
        if (entryCount < 0) {
            throw new IOException("Invalid entry count: " + entryCount);
        }
        fragmentOffsets = new long[entryCount];
        fragmentLengths = new int[entryCount];
        dataReferenceIndexes = new short[entryCount];
        for (int i = 0; i < fragmentOffsets.length; i++) {
            fragmentOffsets[i] = rai.readLong();
            fragmentLengths[i] = rai.readInt();
            dataReferenceIndexes[i] = rai.readShort();
        }
    }

    @Override
    public void writeBox(DataOutput out) throws IOException {
        writeHeader(out);
        out.writeShort(entryCount);
        for (int i = 0; i < entryCount; i++) {
            out.writeLong(fragmentOffsets[i]);
            out.writeInt(fragmentLengths[i]);
            out.writeShort(dataReferenceIndexes[i]);
        }
    }
}
