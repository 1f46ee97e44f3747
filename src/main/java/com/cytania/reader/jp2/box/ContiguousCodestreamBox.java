package com.cytania.reader.jp2.box;

import com.cytania.reader.IOParameterBlock;

import java.io.DataOutput;
import java.io.IOException;

/**
 * <h_center><b_underscore>ContiguousCodestreamBox</b_underscore></h_center><br>
 * The Contiguous Codestream box contains a JPEG 2000 codestream.
 * In order to keep the image data as a contiguous chunk of bytes, this box
 * may require special treatment at the time of creation.<br>
 * <h_center>Signature: 0x6a="j"|0x70="p"|0x32="2"|0x63="c"</h_center><br>
 * @see Signature
 */
public class ContiguousCodestreamBox extends Box {
    byte[] data;

    public ContiguousCodestreamBox(byte[] data) {
        super(data.length, Signature.CONTIGUOUS_CODESTREAM);
        this.data = data;
    }

    /**
     * Create instance of ContiguousCodestreamBox.
     * @see Box#Box(com.cytania.reader.IOParameterBlock)
     */
    public ContiguousCodestreamBox(IOParameterBlock input) throws IOException {
        super(input);
    }

    /**
     * Create instance of ContiguousCodestreamBox.
     * @see Box#Box(com.cytania.reader.IOParameterBlock, long)
     */
    public ContiguousCodestreamBox(IOParameterBlock input, long length)
            throws IOException {
        super(input, length);
    }

    /**
     * Create instance of ContiguousCodestreamBox.
     * @see Box#Box(long, long, byte[],
     *      com.cytania.reader.IOParameterBlock)
     */
    ContiguousCodestreamBox(long l, long ll, byte signature[],
            IOParameterBlock input) throws IOException {
        super(l, ll, signature, input);
    }

    @Override
    protected void checkSignature() throws IOException {
        assertEquals(Signature.CONTIGUOUS_CODESTREAM);
    }


    @Override
    public void writeBox(DataOutput out) throws IOException {
        if (data != null) {
            writeHeader(out);
            out.write(data);
        }else {
            super.writeBox(out);
        }
    }
}
