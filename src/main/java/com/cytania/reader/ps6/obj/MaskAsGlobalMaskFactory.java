/*
 * Factory whose create reads a MaskAsGlobalMask from the given parameter block; the
 * package-private constructor ignores its argument and delegates to the private one.
 */
package com.cytania.reader.ps6.obj;

import com.cytania.reader.IOParameterBlock;

import java.io.IOException;

class MaskAsGlobalMaskFactory extends PsdObjectFactory {
	private MaskAsGlobalMaskFactory() {
		super(null);
	}

	@Override
	PsdObject create(IOParameterBlock param) throws IOException {
		return new MaskAsGlobalMask(param);
	}

	MaskAsGlobalMaskFactory(MaskAsGlobalMaskFactory factory) {
		this();
	}
}
