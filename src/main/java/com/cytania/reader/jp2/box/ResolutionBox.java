/*
 * Models the JP2 resolution superbox, which holds an optional capture resolution box and an
 * optional default display resolution box. It is either built from those children, with its length
 * the sum of their lengths, or read through Box's parsing constructors, after which assignBoxes
 * picks the children out by signature. writeBox emits the header followed by whichever children
 * exist.
 */
package com.cytania.reader.jp2.box;

import com.cytania.reader.IOParameterBlock;

import java.io.DataOutput;
import java.io.IOException;

public class ResolutionBox extends Box{

	CDResolutionBox captureResolution;
	CDResolutionBox defaultDisplayResolution;
	
	public ResolutionBox(CDResolutionBox captureResolution, CDResolutionBox defaultDisplayResolution){
		// The sum has to be computed inside the super call, so the both-null check can only run
		// afterwards; it then throws IllegalArgumentException.
		super((captureResolution != null ? captureResolution.getLength() : 0) +
				(defaultDisplayResolution != null ? defaultDisplayResolution.getLength() : 0), Signature.RESOLUTION);
		this.captureResolution = captureResolution;
		this.defaultDisplayResolution = defaultDisplayResolution;
		if(captureResolution == null && defaultDisplayResolution == null){
			throw new IllegalArgumentException();
		}
	}
	
	public ResolutionBox(long length){
		super(length, Signature.RESOLUTION);
	}
	
	public ResolutionBox(IOParameterBlock params) throws IOException{
		super(params);
	}
	
	public ResolutionBox(IOParameterBlock params, long length) throws IOException{
		super(params, length);
	}

	ResolutionBox(long size, long length, byte[] l, IOParameterBlock params)
			throws IOException {
		super(size, length, l, params);
	}
	
	@Override
	protected void checkSignature() throws IOException{
		assertEquals(Signature.RESOLUTION);
	}

	@Override
	protected void assignBoxes(){
		// A child absent from the parsed boxes leaves its field null, and the getters then return
		// null.
		captureResolution = (CDResolutionBox) boxesBySignature.get(Signature.CAPTURE_RESOLUTION);
		defaultDisplayResolution = (CDResolutionBox) boxesBySignature.get(Signature.DEFAULT_DISPLAY_RESOLUTION);
	}
	
	@Override
	public void writeBox(DataOutput out) throws IOException {
		writeHeader(out);
		// Children are always written capture first, then default display; a null child is
		// skipped.
		if(captureResolution != null){
			captureResolution.writeBox(out);
		}
		if(defaultDisplayResolution != null){
			defaultDisplayResolution.writeBox(out);
		}
	}
	
	@Override
	public boolean isSuperbox(){
		return true;
	}
	
	public CDResolutionBox getCaptureResolution() {
		return captureResolution;
	}

	public CDResolutionBox getDefaultDisplayResolution() {
		return defaultDisplayResolution;
	}
	
}
