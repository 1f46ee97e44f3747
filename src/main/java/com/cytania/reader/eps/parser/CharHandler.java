package com.cytania.reader.eps.parser;

public interface CharHandler {

	/**
	 * Handles the next character read from the stream.
	 * @param ch the character
	 * @param offset stream offset of the character
	 * @return result of the handling
	 */
	public boolean nextChar(char ch, long offset);
}
