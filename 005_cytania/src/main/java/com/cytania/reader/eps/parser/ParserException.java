/*
 * Checked exception with no state beyond what Exception provides.
 */
package com.cytania.reader.eps.parser;

public class ParserException extends Exception {

}
