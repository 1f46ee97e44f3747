/*
 * Pushes the entry of a BEGIN_DATA token onto the reader's dataEntries stack, then unregisters
 * itself for BEGIN_DATA so that only the first occurrence is recorded through this listener.
 */
package com.cytania.reader.eps;

import com.cytania.reader.eps.parser.Entry;
import com.cytania.reader.eps.parser.ParserEvent;
import com.cytania.reader.eps.parser.ParserListener;

final class DataStartTokenListener implements ParserListener {
	private final EPSReader reader;

	public boolean gotToken(ParserEvent event) {
		Entry entry = event.getEntry();
		reader.dataEntries.push(entry);

		reader.parser.removeParserListener(EPSConstants.BEGIN_DATA, this);
		return true;
	}

	DataStartTokenListener(EPSReader reader) {
		this.reader = reader;
	}

}
