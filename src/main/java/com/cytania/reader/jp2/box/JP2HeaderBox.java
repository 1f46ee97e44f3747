/*
 * Models a header box that contains other boxes; after those sub-boxes are gathered, assignBoxes
 * exposes them as typed fields. The building constructor places the image header first, because
 * assignBoxes reads that slot directly and casts it.
 */
package com.cytania.reader.jp2.box;

import com.cytania.reader.IOParameterBlock;

import java.io.IOException;

/**
 * The JP2 Header Box contains a series of boxes that contain very specific 
 * information about the JP2 file. 
 * It is a superbox, that is, it contains other sub-boxes.
 */
public class JP2HeaderBox extends Box {
	ImageHeaderBox imageHeader;
	BPCBox bitsPerComponent;
	ColorSpecificationBox[] colorSpecs;
	PaletteBox palette;
	CMPBox componentMapping;
	CDEBox channelDefinition;
	ResolutionBox resolution;
				
	public JP2HeaderBox(ImageHeaderBox imageHeader, Box[] boxes) {
		// The box length is the image header's length plus the combined length of the other boxes.
		super(imageHeader.getLength() + length(boxes), Signature.JP2_HEADER);
		this.boxes.add(imageHeader);
		this.boxesBySignature.put(imageHeader.getSignature(), imageHeader);
		addBoxes(boxes);
	}

	public JP2HeaderBox(IOParameterBlock t) throws IOException {
		super(t);
	}

	public JP2HeaderBox(IOParameterBlock t, long length) throws IOException {
		super(t, length);
	}

	JP2HeaderBox(long signature, long fp, byte[] uuid,
			IOParameterBlock ioParams) throws IOException {
		super(signature, fp, uuid, ioParams);
	}

	@Override
	protected void assignBoxes() {
		imageHeader = (ImageHeaderBox) boxes.elementAt(0);
		bitsPerComponent = (BPCBox) boxesBySignature.get(Signature.BITS_PER_COMPONENT);
		palette = (PaletteBox) boxesBySignature.get(Signature.PALETTE);
		componentMapping = (CMPBox) boxesBySignature.get(Signature.COMPONENT_MAPPING);
		channelDefinition = (CDEBox) boxesBySignature.get(Signature.CHANNEL_DEFINITION);
		resolution = (ResolutionBox) boxesBySignature.get(Signature.RESOLUTION);
		
		int count = 0;
		// Colour specification boxes are gathered into an array, in list order, by scanning all
		// sub-boxes. Every other type is taken as the single box mapped to its signature.
		colorSpecs = new ColorSpecificationBox[boxes.getCount(ColorSpecificationBox.class)];
		for(int i=0;i<boxes.size();i++){
			Box box  = (Box)boxes.elementAt(i);
			if(box instanceof ColorSpecificationBox){
				colorSpecs[count++] = (ColorSpecificationBox)box;
			}
		}
	}

	@Override
	protected void checkSignature() throws IOException {
		assertEquals(Signature.JP2_HEADER);
	}
	
	@Override
	public boolean isSuperbox(){
		return true;
	}
}
