/*
 * Factory whose create reads a TypeToolObjectInfo from the given parameter block; both
 * constructors end by passing null to the superclass.
 */
package com.cytania.reader.ps6.obj;

import com.cytania.reader.IOParameterBlock;

import java.io.IOException;

class TypeToolObjectInfoFactory extends PsdObjectFactory {
	private TypeToolObjectInfoFactory() {
		super(null);
	}

	@Override
	PsdObject create(IOParameterBlock param) throws IOException {
		return new TypeToolObjectInfo(param);
	}

	TypeToolObjectInfoFactory(TypeToolObjectInfoFactory factory) {
		this();
	}
}
