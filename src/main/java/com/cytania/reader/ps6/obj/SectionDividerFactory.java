/*
 * Factory whose create reads a SectionDivider from the given parameter block; both constructors
 * end by passing null to the superclass.
 */
package com.cytania.reader.ps6.obj;

import com.cytania.reader.IOParameterBlock;

import java.io.IOException;

class SectionDividerFactory extends PsdObjectFactory {
	private SectionDividerFactory() {
		super(null);
	}

	@Override
	PsdObject create(IOParameterBlock param) throws IOException {
		return new SectionDivider(param);
	}

	SectionDividerFactory(SectionDividerFactory factory) {
		this();
	}
}
