/*
 * Factory whose create reads an AdjustmentLayer from the given parameter block; both constructors
 * end by passing null to the superclass.
 */
package com.cytania.reader.ps6.obj;

import com.cytania.reader.IOParameterBlock;

import java.io.IOException;

class AdjustmentLayerFactory extends PsdObjectFactory {
	private AdjustmentLayerFactory() {
		super(null);
	}

	@Override
	PsdObject create(IOParameterBlock param) throws IOException {
		return new AdjustmentLayer(param);
	}

	AdjustmentLayerFactory(AdjustmentLayerFactory factory) {
		this();
	}
}
