/*
 * Factory whose create reads a ChannelMixer from the given parameter block; both constructors end
 * by passing null to the superclass.
 */
package com.cytania.reader.ps6.obj;

import com.cytania.reader.IOParameterBlock;

import java.io.IOException;

class ChannelMixerFactory extends PsdObjectFactory {
	private ChannelMixerFactory() {
		super(null);
	}

	@Override
	PsdObject create(IOParameterBlock param) throws IOException {
		return new ChannelMixer(param);
	}

	ChannelMixerFactory(ChannelMixerFactory factory) {
		this();
	}
}
