/*
 * Factory whose create reads a PhotoFilter from the given parameter block; both constructors end
 * by passing null to the superclass.
 */
package com.cytania.reader.ps6.obj;

import com.cytania.reader.IOParameterBlock;

import java.io.IOException;

class PhotoFilterFactory extends PsdObjectFactory {
	private PhotoFilterFactory() {
		super(null);
	}

	@Override
	PsdObject create(IOParameterBlock param) throws IOException {
		return new PhotoFilter(param);
	}

	PhotoFilterFactory(PhotoFilterFactory factory) {
		this();
	}
}
