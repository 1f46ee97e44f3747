/*
 * Factory whose create reads a Knockout from the given parameter block; both constructors end by
 * passing null upward.
 */
package com.cytania.reader.ps6.obj;

import com.cytania.reader.IOParameterBlock;

import java.io.IOException;

class KnockoutFactory extends PsdObjectFactory {
	private KnockoutFactory() {
		super(null);
	}

	@Override
	PsdObject create(IOParameterBlock param) throws IOException {
		return new Knockout(param);
	}

	KnockoutFactory(KnockoutFactory factory) {
		this();
	}
}
