package com.cytania.reader.jp2.box;

import com.cytania.reader.IOParameterBlock;

import java.io.DataOutput;
import java.io.IOException;

/**
 * <h_center><b_underscore>CrossReferenceBox</b_underscore></h_center><br>
 * The Cross Reference box contains a list of data reference entries.
 * The referenced data and all of their reference descriptor boxes
 * taken together shall contain information sufficient to replicate
 * all of the image data of the associated JPX file. This box corre-
 * sponds to a single box in the top level of the original JPEG 2000
 * file, i.e., a box (plus subordinate boxes if any) containing the
 * information for the file or a thumbnail image of a file, or a con-
 * tiguous codestream box.<br>
 * <h_center>Signature: 0x72="r"|0x65="e"|0x66="f"|0x69="i"</h_center><br>
 * @see FragmentListBox
 * @see Signature
 */
public class CrossReferenceBox extends Box {

    int referencedBoxType;

    FragmentListBox fragmentListBox;

    public CrossReferenceBox(int referencedBoxType,
            FragmentListBox fragmentListBox) {
        super(4L + fragmentListBox.getLength(), Signature.CROSS_REFERENCE);
        this.referencedBoxType = referencedBoxType;
        this.fragmentListBox = fragmentListBox;
    }

    /**
     * Create instance of CrossReferenceBox.
     * @see Box#Box(com.cytania.reader.IOParameterBlock)
     */
    public CrossReferenceBox(IOParameterBlock input) throws IOException {
        super(input);
    }

    /**
     * Create instance of CrossReferenceBox.
     * @see Box#Box(com.cytania.reader.IOParameterBlock, long)
     */
    public CrossReferenceBox(IOParameterBlock input, long length)
            throws IOException {
        super(input, length);
    }

    @Override
    protected void checkSignature() throws IOException {
        assertEquals(Signature.CROSS_REFERENCE);
    }

    @Override
    protected void readData() throws IOException {
        referencedBoxType = rai.readInt();
        fragmentListBox = new FragmentListBox(new IOParameterBlock(rai));
    }

    @Override
    public void writeBox(DataOutput out) throws IOException {
        writeHeader(out);
        out.writeInt(referencedBoxType);
        fragmentListBox.writeBox(out);
    }

    public int getReferencedBoxType() {
        return referencedBoxType;
    }

    public FragmentListBox getFragmentListBox() {
        return fragmentListBox;
    }
}
