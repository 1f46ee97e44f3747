/*
 * Parser listener that pushes each received token's entry onto the reader's entry stack, then
 * registers the stored listener for BEGIN_DATA on the reader's parser.
 */
package com.cytania.reader.eps;

import com.cytania.reader.eps.parser.Entry;
import com.cytania.reader.eps.parser.ParserEvent;
import com.cytania.reader.eps.parser.ParserListener;

final class BeginDataRestorer implements ParserListener {
	private final ParserListener beginDataListener;
	private final EPSReader reader;

	BeginDataRestorer(ParserListener beginDataListener, EPSReader epsReader) {
		this.beginDataListener = beginDataListener;
		this.reader = epsReader;
	}

	public boolean gotToken(ParserEvent e) {
		Entry entry = e.getEntry();
		reader.entryStack.push(entry);
		// This listener never removes itself, so the registration repeats on every token it gets.
		reader.parser.addParserListener(EPSConstants.BEGIN_DATA, beginDataListener);
		return true;
	}
}
