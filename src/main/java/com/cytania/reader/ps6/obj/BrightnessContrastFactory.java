/*
 * Factory whose create reads a BrightnessContrast from the given parameter block; both
 * constructors end by passing null to the superclass.
 */
package com.cytania.reader.ps6.obj;

import com.cytania.reader.IOParameterBlock;

import java.io.IOException;

class BrightnessContrastFactory extends PsdObjectFactory {
	private BrightnessContrastFactory() {
		super(null);
	}

	@Override
	PsdObject create(IOParameterBlock param) throws IOException {
		return new BrightnessContrast(param);
	}

	BrightnessContrastFactory(BrightnessContrastFactory factory) {
		this();
	}
}
