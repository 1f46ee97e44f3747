/*
 * Checked exception type for parser failures; it carries no extra state.
 */
package com.cytania.reader.eps.parser;

public class ParserException extends Exception {
}
