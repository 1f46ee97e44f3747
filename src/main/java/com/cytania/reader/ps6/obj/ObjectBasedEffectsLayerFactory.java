/*
 * Factory whose create reads an ObjectBasedEffectsLayer from the given parameter block; the
 * package-private constructor ignores its argument and delegates to the private one.
 */
package com.cytania.reader.ps6.obj;

import com.cytania.reader.IOParameterBlock;

import java.io.IOException;

class ObjectBasedEffectsLayerFactory extends PsdObjectFactory {
	private ObjectBasedEffectsLayerFactory() {
		super(null);
	}

	@Override
	PsdObject create(IOParameterBlock param) throws IOException {
		return new ObjectBasedEffectsLayer(param);
	}

	ObjectBasedEffectsLayerFactory(ObjectBasedEffectsLayerFactory factory) {
		this();
	}
}
