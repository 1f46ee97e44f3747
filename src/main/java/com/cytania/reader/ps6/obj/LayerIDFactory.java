/*
 * Factory whose create reads a LayerID from the given parameter block; both constructors end by
 * passing null upward.
 */
package com.cytania.reader.ps6.obj;

import com.cytania.reader.IOParameterBlock;

import java.io.IOException;

class LayerIDFactory extends PsdObjectFactory {
	private LayerIDFactory() {
		super(null);
	}

	@Override
	PsdObject create(IOParameterBlock param) throws IOException {
		return new LayerID(param);
	}

	LayerIDFactory(LayerIDFactory factory) {
		this();
	}
}
