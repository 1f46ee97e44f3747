package com.cytania.reader.tiff;

import com.cytania.reader.parser.ParserEvent;
import com.cytania.reader.parser.ParserListener;

/**
 * Stores the integer argument of a parsed token in the entry.
 */
class EntryIntListener extends ParserListener {
	private final SizedByteBuffer[] entry;

	EntryIntListener(Object handler, SizedByteBuffer[] b) {
		super(handler);
		entry = b;
	}

	public boolean gotToken(ParserEvent event) {
		String value = event.getEntry().getArguments(0).getArgument(0);
		entry[0].height = Integer.parseInt(value, 10);
		return true;
	}
}
