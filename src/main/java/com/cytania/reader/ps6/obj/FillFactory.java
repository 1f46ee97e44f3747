/*
 * Factory whose create reads a Fill from the given parameter block; both constructors pass null to
 * the superclass.
 */
package com.cytania.reader.ps6.obj;

import com.cytania.reader.IOParameterBlock;

import java.io.IOException;

class FillFactory extends PsdObjectFactory {
	private FillFactory() {
		super(null);
	}

	@Override
	PsdObject create(IOParameterBlock param) throws IOException {
		return new Fill(param);
	}

	FillFactory(FillFactory factory) {
		this();
	}
}
