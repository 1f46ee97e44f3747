package com.cytania.reader.raw.mrw;

import com.cytania.reader.IOParameterBlock;
import com.cytania.uio.RandomAccessInput;

import java.io.IOException;

public class PRDBlock extends Block {

	long headerLong;
	short height;
	short width;
	short bayerPatternA;
	short bayerPatternB;
	long trailerLong;
	/** CCD size, bits stored per pixel and bits used per pixel */
	int ccdSizeX;
	int ccdSizeY;
	int dataSize;
	int pixelSize;

	public PRDBlock(IOParameterBlock params) throws IOException {
		super(params);
		headerLong = source.readLong();
		this.height = source.readShort();
		this.width = source.readShort();
		this.bayerPatternA = source.readShort();
		this.bayerPatternB = source.readShort();
		this.trailerLong = source.readLong();
		ccdSizeX = width;
		ccdSizeY = height;
		// the trailer starts with the data size byte and the pixel size byte
		dataSize = (int) (trailerLong >>> 56);
		pixelSize = (int) (trailerLong >>> 48) & 0xff;
	}

	public PRDBlock(RandomAccessInput in) throws IOException {
		this(new IOParameterBlock(in));
	}

}
