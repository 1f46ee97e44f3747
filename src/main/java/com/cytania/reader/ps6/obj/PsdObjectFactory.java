/*
 * Base for factories that each turn an IOParameterBlock into one PsdObject.
 */
package com.cytania.reader.ps6.obj;

import com.cytania.reader.IOParameterBlock;

import java.io.IOException;

abstract class PsdObjectFactory {
	PsdObjectFactory(PsdObjectFactory factory) {
	}

	/**
	 * Implementations may fail with IOException while reading the block.
	 */
	abstract PsdObject create(IOParameterBlock pb) throws IOException;
}
