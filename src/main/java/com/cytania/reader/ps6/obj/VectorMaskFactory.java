/*
 * Factory whose create reads a VectorMask from the given parameter block; both constructors pass
 * null upward.
 */
package com.cytania.reader.ps6.obj;

import com.cytania.reader.IOParameterBlock;

import java.io.IOException;

class VectorMaskFactory extends PsdObjectFactory {
	private VectorMaskFactory() {
		super(null);
	}

	@Override
	PsdObject create(IOParameterBlock param) throws IOException {
		return new VectorMask(param);
	}

	VectorMaskFactory(VectorMaskFactory factory) {
		this();
	}
}
