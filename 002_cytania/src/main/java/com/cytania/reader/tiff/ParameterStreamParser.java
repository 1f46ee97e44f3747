/*
 * Stream parser whose parameter handler is built with three empty character arrays; its only
 * constructor is private and takes the XMLUtil it keeps.
 */
package com.cytania.reader.tiff;

import com.cytania.reader.parser.CharHandler;
import com.cytania.reader.parser.ParameterHandler;
import com.cytania.reader.parser.StreamParser;

class ParameterStreamParser extends StreamParser {

	final XMLUtil xmlUtil;

	private ParameterStreamParser(XMLUtil xmlUtil) {
		this.xmlUtil = xmlUtil;
	}

	protected CharHandler createParameterHandler() {
		return new ParameterHandler(this, new char[0], new char[0], new char[] {});
	}
}
