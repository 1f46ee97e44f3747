/*
 * Factory whose create reads a PatternData from the given parameter block; both constructors end
 * by passing null to the superclass.
 */
package com.cytania.reader.ps6.obj;

import com.cytania.reader.IOParameterBlock;

import java.io.IOException;

class PatternDataFactory extends PsdObjectFactory {
	private PatternDataFactory() {
		super(null);
	}

	@Override
	PsdObject create(IOParameterBlock param) throws IOException {
		return new PatternData(param);
	}

	PatternDataFactory(PatternDataFactory factory) {
		this();
	}
}
