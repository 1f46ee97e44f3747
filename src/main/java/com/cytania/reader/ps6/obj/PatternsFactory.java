/*
 * Factory whose create reads a Patterns object from the given parameter block; both constructors
 * pass null upward.
 */
package com.cytania.reader.ps6.obj;

import com.cytania.reader.IOParameterBlock;

import java.io.IOException;

class PatternsFactory extends PsdObjectFactory {
	private PatternsFactory() {
		super(null);
	}

	@Override
	PsdObject create(IOParameterBlock param) throws IOException {
		return new Patterns(param);
	}

	PatternsFactory(PatternsFactory factory) {
		this();
	}
}
