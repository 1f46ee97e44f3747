/*
 * Factory whose create reads a LayerNameSourceSetting from the given parameter block; both
 * constructors end by passing null to the superclass.
 */
package com.cytania.reader.ps6.obj;

import com.cytania.reader.IOParameterBlock;

import java.io.IOException;

class LayerNameSourceSettingFactory extends PsdObjectFactory {
	private LayerNameSourceSettingFactory() {
		super(null);
	}

	@Override
	PsdObject create(IOParameterBlock param) throws IOException {
		return new LayerNameSourceSetting(param);
	}

	LayerNameSourceSettingFactory(LayerNameSourceSettingFactory factory) {
		this();
	}
}
