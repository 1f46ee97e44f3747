/*
 * Factory whose create reads a SolidColor from the given parameter block; both constructors end by
 * passing null upward.
 */
package com.cytania.reader.ps6.obj;

import com.cytania.reader.IOParameterBlock;

import java.io.IOException;

class SolidColorFactory extends PsdObjectFactory {
	private SolidColorFactory() {
		super(null);
	}

	@Override
	PsdObject create(IOParameterBlock param) throws IOException {
		return new SolidColor(param);
	}

	SolidColorFactory(SolidColorFactory factory) {
		this();
	}
}
