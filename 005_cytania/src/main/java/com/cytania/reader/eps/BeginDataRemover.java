/*
 * Parser listener that pushes the received token's entry onto the reader's entry stack, then
 * removes itself as the parser's BEGIN_DATA listener, so it acts only once there.
 */
package com.cytania.reader.eps;

import com.cytania.reader.eps.parser.Entry;
import com.cytania.reader.eps.parser.ParserEvent;
import com.cytania.reader.eps.parser.ParserListener;

final class BeginDataRemover implements ParserListener {
	private final EPSReader reader;

	public boolean gotToken(ParserEvent e) {
		Entry entry = e.getEntry();
		reader.entryStack.push(entry);
		reader.parser.removeParserListener(EPSConstants.BEGIN_DATA, this);
		return true;
	}

	BeginDataRemover(EPSReader epsReader) {
		this.reader = epsReader;
	}
}
