/*
 * Factory whose create reads a Protected object from the given parameter block; both constructors
 * pass null upward.
 */
package com.cytania.reader.ps6.obj;

import com.cytania.reader.IOParameterBlock;

import java.io.IOException;

class ProtectedFactory extends PsdObjectFactory {
	private ProtectedFactory() {
		super(null);
	}

	@Override
	PsdObject create(IOParameterBlock param) throws IOException {
		return new Protected(param);
	}

	ProtectedFactory(ProtectedFactory factory) {
		this();
	}
}
