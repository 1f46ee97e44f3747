/*
 * Factory whose create reads a UnicodeLayerName from the given parameter block; both constructors
 * end by passing null to the superclass.
 */
package com.cytania.reader.ps6.obj;

import com.cytania.reader.IOParameterBlock;

import java.io.IOException;

class UnicodeLayerNameFactory extends PsdObjectFactory {
	private UnicodeLayerNameFactory() {
		super(null);
	}

	@Override
	PsdObject create(IOParameterBlock param) throws IOException {
		return new UnicodeLayerName(param);
	}

	UnicodeLayerNameFactory(UnicodeLayerNameFactory factory) {
		this();
	}
}
