/*
 * Describes a superbox for desired reproductions that is built from child boxes or read from
 * input, and exposes its graphics-technology-standard output child. The constructor sizes the box
 * from the children's combined length and adds them. When read, assignBoxes picks out that child.
 */
package com.cytania.reader.jp2.box;

import com.cytania.reader.IOParameterBlock;

import java.io.IOException;

public class DesiredReproductionBox extends Box {

    GTSOutputBox gtsOutputBox;

    public DesiredReproductionBox(Box[] boxes) {
        super(length(boxes), Signature.DESIRED_REPRODUCTIONS);
        addBoxes(boxes);
    }

    public DesiredReproductionBox(IOParameterBlock input) throws IOException {
        super(input);
    }

    public DesiredReproductionBox(IOParameterBlock input, long length)
            throws IOException {
        super(input, length);
    }

    public DesiredReproductionBox(long l, long ll, byte signature[],
            IOParameterBlock input) throws IOException {
        super(l, ll, signature, input);
    }

    /**
     * Looks up the child stored under the graphics-technology-standard output signature and casts
     * it, so the getter returns that child and not a generic Box.
     */
    @Override
    protected void assignBoxes() {
        gtsOutputBox = (GTSOutputBox) boxesBySignature
                .get(Signature.GRAPHICS_TECHNOLOGY_STANDARD_OUTPUT);
    }

    @Override
    protected void checkSignature() throws IOException {
        assertEquals(Signature.DESIRED_REPRODUCTIONS);
    }

    @Override
    public boolean isSuperbox() {
        return true;
    }

    public GTSOutputBox getGTSOutputBox() {
        return gtsOutputBox;
    }
}
