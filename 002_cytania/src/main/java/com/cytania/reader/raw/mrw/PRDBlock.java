package com.cytania.reader.raw.mrw;

import com.cytania.reader.IOParameterBlock;

import java.io.IOException;

public class PRDBlock extends Block {

	long headerLong;
	short height;
	short width;
	short bayerPatternA;
	short bayerPatternB;
	long trailerLong;

	public PRDBlock(IOParameterBlock params) throws IOException {
		super(params);
		headerLong = source.readLong();
		this.height = source.readShort();
		this.width = source.readShort();
		this.bayerPatternA = source.readShort();
		this.bayerPatternB = source.readShort();
		this.trailerLong = source.readLong();
	}

}
