/*
 * Groups the child boxes that describe one codestream: label, image header, bits per component,
 * palette, component mapping and ROI description. It is built either from given child boxes or
 * read from a parameter block. In both cases assignBoxes sorts the children into typed fields by
 * signature lookup. writeBox emits them in a fixed order whatever order they were supplied in, and
 * the image header box is the only one that must be present.
 */
package com.cytania.reader.jp2.box;

import com.cytania.reader.IOParameterBlock;

import java.io.DataOutput;
import java.io.IOException;

/**
 * Codestream Header Box (JPCH)
 */
public class CodestreamHeaderBox extends Box {
    LabelBox labelBox;
    ImageHeaderBox imageHeaderBox;
    BPCBox bitsPerComponentBox;
    PaletteBox paletteBox;
    CMPBox componentMappingBox;
    ROI_DescriptionBox roiDescriptionBox;

    public CodestreamHeaderBox(Box[] boxes) {
        // The declared length is derived from the supplied child boxes before they are registered.
        super(CodestreamHeaderBox.length(boxes), Signature.CODESTREAM_HEADER);
        addBoxes(boxes);
        // Construction fails with NullPointerException when none of the given boxes carries the
        // image header signature.
        if (imageHeaderBox == null) {
            throw new NullPointerException();
        }
    }

    public CodestreamHeaderBox(IOParameterBlock pb) throws IOException {
        super(pb);
    }

    public CodestreamHeaderBox(IOParameterBlock pb, long length) throws IOException {
        super(pb, length);
    }

    CodestreamHeaderBox(long length, long xlength, byte[] data, IOParameterBlock pb) throws IOException {
        super(length, xlength, data, pb);
    }

    /**
     * Children are written as label, image header, BPC, palette, CMP, ROI. The optional ones go
     * through mayBeWriteBox, while the image header is written unconditionally and so must be set.
     */
    public void writeBox(DataOutput out) throws IOException {
        writeHeader(out);
        mayBeWriteBox(labelBox, out);
        imageHeaderBox.writeBox(out);
        mayBeWriteBox(bitsPerComponentBox, out);
        mayBeWriteBox(paletteBox, out);
        mayBeWriteBox(componentMappingBox, out);
        mayBeWriteBox(roiDescriptionBox, out);
    }

    /**
     * A signature with no matching child leaves its field null. A child whose class does not match
     * the cast for its signature raises ClassCastException.
     */
    protected void assignBoxes() {
        labelBox = (LabelBox)boxesBySignature.get(Signature.LABEL);
        imageHeaderBox = (ImageHeaderBox)boxesBySignature.get(Signature.IMAGE_HEADER);
        bitsPerComponentBox = (BPCBox)boxesBySignature.get(Signature.BITS_PER_COMPONENT);
        paletteBox = (PaletteBox)boxesBySignature.get(Signature.PALETTE);
        componentMappingBox = (CMPBox)boxesBySignature.get(Signature.COMPONENT_MAPPING);
        roiDescriptionBox = (ROI_DescriptionBox)boxesBySignature.get(Signature.ROI_DESCRIPTION);
    }

    public boolean isSuperbox() {
        return true;
    }

    protected void checkSignature() throws IOException {
        assertEquals(Signature.CODESTREAM_HEADER);
    }

    public LabelBox getLabelBox() {
        return labelBox;
    }

    public ImageHeaderBox getIImageHeaderBox() {
        return imageHeaderBox;
    }

    public BPCBox getBPCBox() {
        return bitsPerComponentBox;
    }

    public PaletteBox getPaletteBox() {
        return paletteBox;
    }

    public CMPBox getCMPBox() {
        return componentMappingBox;
    }

    public ROI_DescriptionBox getROIDescriptionBox() {
        return roiDescriptionBox;
    }

}
