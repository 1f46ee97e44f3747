/*
 * Factory whose create reads a ForeignEffect from the given parameter block; both constructors end
 * by passing null to the superclass.
 */
package com.cytania.reader.ps6.obj;

import com.cytania.reader.IOParameterBlock;

import java.io.IOException;

class ForeignEffectFactory extends PsdObjectFactory {
	private ForeignEffectFactory() {
		super(null);
	}

	@Override
	PsdObject create(IOParameterBlock param) throws IOException {
		return new ForeignEffect(param);
	}

	ForeignEffectFactory(ForeignEffectFactory factory) {
		this();
	}
}
