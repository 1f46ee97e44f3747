package com.cytania.reader.jp2.box;

import com.cytania.reader.IOParameterBlock;

import java.io.DataOutput;
import java.io.IOException;

/**
 * The JPEG 2000 Signature box is a fixed length box containing a 4 byte
 * signature value. It serves to provide a small amount of information which
 * is useful in identifying the file format.
 */
public class JP2SignatureBox extends Box {
	int content;

	public JP2SignatureBox() {
		super(4, Signature.JP2_SIGNATURE);
		content = Signature.JP2_SIGNATURE_CONTENT.getType();
	}

	public JP2SignatureBox(IOParameterBlock ioParameterBlock) throws IOException {
		super(ioParameterBlock);
	}


	public JP2SignatureBox(IOParameterBlock ioParams, long fp) throws IOException {
		super(ioParams, fp);
	}


	JP2SignatureBox(long signature, long fp, byte[] uuid,
			IOParameterBlock ioParams) throws IOException {
		super(signature, fp, uuid, ioParams);
	}
	
	
	@Override
	protected void checkSignature() throws IOException {
		assertEquals(Signature.JP2_SIGNATURE);
	}

	@Override
	protected void readData() throws IOException {
		content = rai.readInt();
		if(content != Signature.JP2_SIGNATURE_CONTENT.getType()){
			throw new IOException(errorMessage);
		}
	}

	@Override
	public void writeBox(DataOutput output) throws IOException {
		writeHeader(output);
		output.writeInt(content);
	}
	
	private static final String errorMessage = "".intern();
}
