/*
 * Defines a box tagged with the compositing layer header signature, built from child boxes or read
 * through an IOParameterBlock, with every constructor delegating to Box.
 */
package com.cytania.reader.jp2.box;

import com.cytania.reader.IOParameterBlock;

import java.io.IOException;

/**
 * @see Box
 */
public class CompositingLayerHeaderBox extends Box {

    public CompositingLayerHeaderBox(Box[] contents) {
        // The size given to Box is computed by Box.length from the child boxes.
        super(Box.length(contents), Signature.COMPOSITING_LAYER_HEADER);
    }

    public CompositingLayerHeaderBox(IOParameterBlock iop) throws IOException {
        super(iop);
    }

    public CompositingLayerHeaderBox(IOParameterBlock iop, long size) throws IOException {
        // The caller supplies the size here, which is passed to Box along with the reader.
        super(iop, size);
    }
}
