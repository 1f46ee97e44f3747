/*
 * Factory whose create reads a TransparencyShapesLayer from the given parameter block; the
 * package-private constructor ignores its argument and delegates to the private one.
 */
package com.cytania.reader.ps6.obj;

import com.cytania.reader.IOParameterBlock;

import java.io.IOException;

class TransparencyShapesLayerFactory extends PsdObjectFactory {
	private TransparencyShapesLayerFactory() {
		super(null);
	}

	@Override
	PsdObject create(IOParameterBlock param) throws IOException {
		return new TransparencyShapesLayer(param);
	}

	TransparencyShapesLayerFactory(TransparencyShapesLayerFactory factory) {
		this();
	}
}
