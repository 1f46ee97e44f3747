/*
 * Creates JP2HeaderBox objects that carry the inherited signature and the caller's
 * IOParameterBlock.
 */
package com.cytania.reader.jp2.box;

import com.cytania.reader.IOParameterBlock;

import java.io.IOException;

class JP2HeaderBoxFactory extends Signature {

    JP2HeaderBoxFactory(String s) throws IOException {
        super(s);
    }

    /**
     * Length is passed before offset, the reverse of this method's parameter order.
     */
    public Box createBox(long offset, long length, IOParameterBlock iopb) throws IOException {
        return new JP2HeaderBox(length, offset, signature, iopb);
    }
}
