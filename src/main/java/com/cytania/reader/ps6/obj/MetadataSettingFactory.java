/*
 * Factory whose create reads a MetadataSetting from the given parameter block; both constructors
 * end by passing null to the superclass.
 */
package com.cytania.reader.ps6.obj;

import com.cytania.reader.IOParameterBlock;

import java.io.IOException;

class MetadataSettingFactory extends PsdObjectFactory {
	private MetadataSettingFactory() {
		super(null);
	}

	@Override
	PsdObject create(IOParameterBlock param) throws IOException {
		return new MetadataSetting(param);
	}

	MetadataSettingFactory(MetadataSettingFactory factory) {
		this();
	}
}
