/*
 * Pushes the entry of every token it is notified about onto the reader's entryStack, leaving the
 * entries for the reader to consume later.
 */
package com.cytania.reader.eps;

import com.cytania.reader.eps.parser.Entry;
import com.cytania.reader.eps.parser.ParserEvent;
import com.cytania.reader.eps.parser.ParserListener;

final class EntryStackListener implements ParserListener {
	private final EPSReader reader;

	public boolean gotToken(ParserEvent event) {
		Entry entry = event.getEntry();
		reader.entryStack.push(entry);
		return true;
	}

	EntryStackListener(EPSReader reader) {
		this.reader = reader;
	}
}
