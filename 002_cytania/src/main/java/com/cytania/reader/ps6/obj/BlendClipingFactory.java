/*
 * Builds a BlendCliping from an IOParameterBlock, serving as one concrete PsdObjectFactory.
 */
package com.cytania.reader.ps6.obj;

import com.cytania.reader.IOParameterBlock;

import java.io.IOException;

class BlendClipingFactory extends PsdObjectFactory {
	PsdObject create(IOParameterBlock pb) throws IOException {
		return new BlendCliping(pb);
	}
}
