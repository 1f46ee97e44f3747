/*
 * Factory whose create reads a SheetColor from the given parameter block; both constructors end by
 * passing null upward.
 */
package com.cytania.reader.ps6.obj;

import com.cytania.reader.IOParameterBlock;

import java.io.IOException;

class SheetColorFactory extends PsdObjectFactory {
	private SheetColorFactory() {
		super(null);
	}

	@Override
	PsdObject create(IOParameterBlock param) throws IOException {
		return new SheetColor(param);
	}

	SheetColorFactory(SheetColorFactory factory) {
		this();
	}
}
