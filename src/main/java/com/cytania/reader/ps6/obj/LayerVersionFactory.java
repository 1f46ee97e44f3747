/*
 * Factory whose create reads a LayerVersion from the given parameter block; both constructors end
 * by passing null to the superclass.
 */
package com.cytania.reader.ps6.obj;

import com.cytania.reader.IOParameterBlock;

import java.io.IOException;

class LayerVersionFactory extends PsdObjectFactory {
	private LayerVersionFactory() {
		super(null);
	}

	@Override
	PsdObject create(IOParameterBlock param) throws IOException {
		return new LayerVersion(param);
	}

	LayerVersionFactory(LayerVersionFactory factory) {
		this();
	}
}
