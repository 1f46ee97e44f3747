/*
 * Base for factories that build direct or buffered read access to one kind of builder source,
 * taking the byte order from the shared builder.
 */
package com.cytania.uio;

import java.io.IOException;

/**
 * Makes the random access for one kind of source of a UIOStreamBuilder.
 */
abstract class RandomAccessFactory {
	private final UIOStreamBuilder builder;

	RandomAccessFactory(UIOStreamBuilder builder) {
		this.builder = builder;
	}

	/** @return the byte order set on the builder, big endian ("MM") when none is set */
	protected int getByteOrder() {
		// A builder order of 0 counts as unset.
		return builder.byteOrder != 0 ? builder.byteOrder : 19789;
	}

	/** @return direct random access to the source */
	abstract RandomAccessRO create() throws IOException;

	/** @return buffered random access to the source */
	abstract RandomAccessRO openRandomAccess() throws IOException;
}
