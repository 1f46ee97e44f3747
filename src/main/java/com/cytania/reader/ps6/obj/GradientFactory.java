/*
 * Factory whose create reads a Gradient from the given parameter block; both constructors end by
 * passing null upward.
 */
package com.cytania.reader.ps6.obj;

import com.cytania.reader.IOParameterBlock;

import java.io.IOException;

class GradientFactory extends PsdObjectFactory {
	private GradientFactory() {
		super(null);
	}

	@Override
	PsdObject create(IOParameterBlock param) throws IOException {
		return new Gradient(param);
	}

	GradientFactory(GradientFactory factory) {
		this();
	}
}
