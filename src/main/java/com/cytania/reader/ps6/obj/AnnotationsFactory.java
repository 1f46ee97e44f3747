/*
 * Factory whose create reads an Annotations object from the given parameter block; both
 * constructors end by passing null to the superclass.
 */
package com.cytania.reader.ps6.obj;

import com.cytania.reader.IOParameterBlock;

import java.io.IOException;

class AnnotationsFactory extends PsdObjectFactory {
	private AnnotationsFactory() {
		super(null);
	}

	@Override
	PsdObject create(IOParameterBlock param) throws IOException {
		return new Annotations(param);
	}

	AnnotationsFactory(AnnotationsFactory factory) {
		this();
	}
}
