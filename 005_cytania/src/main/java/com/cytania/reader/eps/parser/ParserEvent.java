/*
 * Wraps one parsed Entry, together with its source object, for delivery to listeners.
 */
package com.cytania.reader.eps.parser;

import java.util.EventObject;

public class ParserEvent extends EventObject {
	Entry entry;

	public ParserEvent(Object source, Entry entry) {
		super(source);
		this.entry = entry;
	}

	public Entry getEntry() {
		return entry;
	}
}
