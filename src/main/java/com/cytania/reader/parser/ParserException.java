/*
 * Checked exception with only the implicit no-argument constructor, so instances carry no message
 * or cause.
 */
package com.cytania.reader.parser;

public class ParserException extends Exception {
	/**
	 * Changing this value makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 2013194977010015980L;

}
