/*
 * Factory whose create reads an EffectsLayer from the given parameter block; both constructors end
 * by passing null to the superclass.
 */
package com.cytania.reader.ps6.obj;

import com.cytania.reader.IOParameterBlock;

import java.io.IOException;

class EffectsLayerFactory extends PsdObjectFactory {
	private EffectsLayerFactory() {
		super(null);
	}

	@Override
	PsdObject create(IOParameterBlock param) throws IOException {
		return new EffectsLayer(param);
	}

	EffectsLayerFactory(EffectsLayerFactory factory) {
		this();
	}
}
