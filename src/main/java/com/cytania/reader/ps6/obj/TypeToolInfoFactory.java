/*
 * Factory whose create reads a TypeToolInfo, a class from the tti subpackage, from the given
 * parameter block; both constructors end by passing null to the superclass.
 */
package com.cytania.reader.ps6.obj;

import com.cytania.reader.IOParameterBlock;
import com.cytania.reader.ps6.obj.tti.TypeToolInfo;

import java.io.IOException;

class TypeToolInfoFactory extends PsdObjectFactory {
	private TypeToolInfoFactory() {
		super(null);
	}

	@Override
	PsdObject create(IOParameterBlock param) throws IOException {
		return new TypeToolInfo(param);
	}

	TypeToolInfoFactory(TypeToolInfoFactory factory) {
		this();
	}
}
