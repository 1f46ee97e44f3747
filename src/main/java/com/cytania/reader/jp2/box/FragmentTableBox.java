package com.cytania.reader.jp2.box;

import com.cytania.reader.IOParameterBlock;

import java.io.IOException;

/**
 * <h_center><b_underscore>FragmentTableBox</b_underscore></h_center><br>
 * Superbox that holds the Fragment List boxes.<br>
 * @see FragmentListBox
 */
public class FragmentTableBox extends Box {

    FragmentListBox fragmentLists[];

    public FragmentTableBox(FragmentListBox[] fragmentLists) {
        super(length(fragmentLists), Signature.FRAGMENT_TABLE);
        addBoxes(fragmentLists);
    }

    /**
     * Create instance of FragmentTableBox.
     * @see Box#Box(com.cytania.reader.IOParameterBlock)
     */
    public FragmentTableBox(IOParameterBlock input) throws IOException {
        super(input);
    }

    /**
     * Create instance of FragmentTableBox.
     * @see Box#Box(com.cytania.reader.IOParameterBlock, long)
     */
    public FragmentTableBox(IOParameterBlock input, long length)
            throws IOException {
        super(input, length);
    }

    /**
     * Create instance of FragmentTableBox.
     * @see Box#Box(long, long, byte[], com.cytania.reader.IOParameterBlock)
     */
    FragmentTableBox(long l, long ll, byte signature[],
            IOParameterBlock input) throws IOException {
        super(l, ll, signature, input);
    }

    @Override
    protected void checkSignature() throws IOException {
        assertEquals(Signature.FRAGMENT_TABLE);
    }

    @Override
    public boolean isSuperbox() {
        return true;
    }

    @Override
    protected void assignBoxes() {
        fragmentLists = new FragmentListBox[boxes.size()];
        boxes.toArray(fragmentLists);
    }
}
