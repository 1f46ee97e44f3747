/*
 * PSD object that the base PsdObject reads from the parameter block, with no parsing of its own.
 */
package com.cytania.reader.ps6.obj;

import com.cytania.reader.IOParameterBlock;

import java.io.IOException;

/**
 * Effects layer information (the older, not object based layer effects), kept as read.
 */
public class EffectsLayer extends PsdObject {

	public EffectsLayer(IOParameterBlock pb) throws IOException {
		super(pb);
	}
}
