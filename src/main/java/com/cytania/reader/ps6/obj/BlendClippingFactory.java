/*
 * Factory whose create reads a BlendCliping from the given parameter block; both constructors end
 * by passing null to the superclass.
 */
package com.cytania.reader.ps6.obj;

import com.cytania.reader.IOParameterBlock;

import java.io.IOException;

class BlendClippingFactory extends PsdObjectFactory {
	private BlendClippingFactory() {
		super(null);
	}

	@Override
	PsdObject create(IOParameterBlock param) throws IOException {
		return new BlendCliping(param);
	}

	BlendClippingFactory(BlendClippingFactory factory) {
		this();
	}
}
