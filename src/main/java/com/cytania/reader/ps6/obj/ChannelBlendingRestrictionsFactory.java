/*
 * Factory whose create reads a ChannelBlendingRestrictions object from the given parameter block;
 * the copy-style constructor takes another instance but only delegates to the private one, which
 * passes null upward.
 */
package com.cytania.reader.ps6.obj;

import com.cytania.reader.IOParameterBlock;

import java.io.IOException;

class ChannelBlendingRestrictionsFactory extends PsdObjectFactory {
	private ChannelBlendingRestrictionsFactory() {
		super(null);
	}

	@Override
	PsdObject create(IOParameterBlock param) throws IOException {
		return new ChannelBlendingRestrictions(param);
	}

	ChannelBlendingRestrictionsFactory(ChannelBlendingRestrictionsFactory factory) {
		this();
	}
}
