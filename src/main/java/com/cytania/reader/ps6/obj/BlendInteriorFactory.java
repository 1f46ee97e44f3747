/*
 * Factory whose create reads a BlendInterior from the given parameter block; both constructors end
 * by passing null to the superclass.
 */
package com.cytania.reader.ps6.obj;

import com.cytania.reader.IOParameterBlock;

import java.io.IOException;

class BlendInteriorFactory extends PsdObjectFactory {
	private BlendInteriorFactory() {
		super(null);
	}

	@Override
	PsdObject create(IOParameterBlock param) throws IOException {
		return new BlendInterior(param);
	}

	BlendInteriorFactory(BlendInteriorFactory factory) {
		this();
	}
}
