/*
 * Parser listener whose gotToken returns false for every token without touching any state.
 */
package com.cytania.reader.eps;

import com.cytania.reader.eps.parser.ParserEvent;
import com.cytania.reader.eps.parser.ParserListener;

final class StopParserListener implements ParserListener {
	public boolean gotToken(ParserEvent e) {
		return false;
	}
}
