/*
 * Factory whose create reads a ReferencePoint from the given parameter block; both constructors
 * end by passing null to the superclass.
 */
package com.cytania.reader.ps6.obj;

import com.cytania.reader.IOParameterBlock;

import java.io.IOException;

class ReferencePointFactory extends PsdObjectFactory {
	private ReferencePointFactory() {
		super(null);
	}

	@Override
	PsdObject create(IOParameterBlock param) throws IOException {
		return new ReferencePoint(param);
	}

	ReferencePointFactory(ReferencePointFactory factory) {
		this();
	}
}
