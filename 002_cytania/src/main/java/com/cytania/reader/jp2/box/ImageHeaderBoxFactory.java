/*
 * Creates ImageHeaderBox objects from a box's offset and length, attaching the inherited signature
 * and the caller's IOParameterBlock.
 */
package com.cytania.reader.jp2.box;

import com.cytania.reader.IOParameterBlock;

import java.io.IOException;

class ImageHeaderBoxFactory extends Signature {

    ImageHeaderBoxFactory(String s) throws IOException {
        super(s);
    }

    /**
     * Length is passed before offset, the reverse of this method's parameters.
     */
    public Box createBox(long offset, long length, IOParameterBlock iopb) throws IOException {
        return new ImageHeaderBox(length, offset, signature, iopb);
    }
}
