/*
 * Splits a char stream into entries by a 256-entry class table: plain chars collect into the
 * current token, delimiters close it, and a break char closes the whole entry. The first token
 * closed by a delimiter after a break is pushed to the parser's dictionary as a comment-type key,
 * and later tokens become its parameters. At the next break they are attached to the newest
 * dictionary entry and posted as a parser event. Chars in no class are reported on standard error
 * and skipped.
 */
package com.cytania.reader.eps.parser;

import com.cytania.reader.eps.VKey;
import com.cytania.java.util.Stack;

public class CyclicHandler implements CharHandler {

	protected StreamParser parser;
	protected Stack params = new Stack();
	CharList buffer = new CharList();
	// character classes: 1 = plain, 2 = break, 3 = delimiter
	char[] charClasses = new char[256];
	boolean lastWasDelimiter;

	/**
	 * Every char starts plain, and listed chars must be below 256; lists are applied in this
	 * order, so break beats delimiter.
	 */
	public CyclicHandler(StreamParser parser, char[] delimiters, char[] breaks) {
		this.parser = parser;

		for (int i = 0; i < charClasses.length; i++) {
			charClasses[i] = 1;
		}
		for (int i = 0; i < delimiters.length; i++) {
			charClasses[delimiters[i]] = 3;
		}
		for (int i = 0; i < breaks.length; i++) {
			charClasses[breaks[i]] = 2;
		}
	}

	/**
	 * Chars in no list keep class 0, which matches none of the three classes and is reported as
	 * unknown.
	 */
	public CyclicHandler(StreamParser parser, char[] plain, char[] delimiters, char[] breaks) {
		this.parser = parser;

		for (int i = 0; i < plain.length; i++) {
			charClasses[plain[i]] = 1;
		}
		for (int i = 0; i < delimiters.length; i++) {
			charClasses[delimiters[i]] = 3;
		}
		for (int i = 0; i < breaks.length; i++) {
			charClasses[breaks[i]] = 2;
		}
	}

	public boolean nextChar(char ch, long offs) {
		parser.offset = offs;
		if (isBreakChar(ch)) {
			buffer.compact();
			int m = buffer.length();
			if (m > 0) {
				// Pushes the final token; e.g. "a b c" followed by a break, with space as
				// delimiter, leaves key a with parameters b, c.
				params.push(buffer);
			}
			ICharSequence[] par = new ICharSequence[params.getCount()];
			for (int i = 1; i <= par.length; i++) {
				// Pops newest first and fills from the back, restoring input order.
				par[par.length - i] = (ICharSequence) params.pop();
			}
			// Attaches to the newest dictionary entry, so an entry must already exist.
			Entry e = parser.dictionary.addParameters(par, offs);
			boolean b = parser.postParserEvent(this, e);
			buffer = new CharList();
			lastWasDelimiter = false;
			return b;
		} else if (isPlainChar(ch)) {
			return buffer.add(ch);
		} else if (isDelimiterChar(ch)) {
			buffer.compact();
			int n = buffer.length();
			if (n > 0) {
				// Only the first token after a break becomes a dictionary key; the rest are
				// parameters.
				if (lastWasDelimiter) {
					params.push(buffer);
				} else {
					parser.dictionary.pushToken(new VKey(buffer.toString(),
							VKey.KEY_TYPE_COMMENT), offs);
				}
				buffer = new CharList();
				lastWasDelimiter = true;
			}
			return true;

		} else {
			System.err
					.println(new StringBuffer(errorPrefix).append(ch).toString());
		}
		return true;
	}

	/**
	 * plain character class: characters are collected into the current token
	 */
	protected boolean isPlainChar(char ch) {
		// Codes 256 and above fall into no class.
		return ch >= 0 && ch < charClasses.length && (charClasses[ch] == 1);
	}

	/**
	 * break character class: characters complete the current entry
	 */
	protected boolean isBreakChar(char ch) {
		return ch >= 0 && ch < charClasses.length && (charClasses[ch] == 2);
	}

	/**
	 * delimiter character class: characters separate tokens
	 */
	protected boolean isDelimiterChar(char ch) {
		return ch >= 0 && ch < charClasses.length && (charClasses[ch] == 3);
	}

	private static String errorPrefix = "";
	
	static {

		String s = "";

		char[] d = s.toCharArray();
		for (int j = 0; j < d.length; j++) {
			char c = d[j];
			int z = 0;
			// Each char is XORed with one of five key chars, chosen by its position modulo 5, and
			// the result is interned.
			switch (j % 5) {
			case 0:
				z = (int) '`';
				break;
			case 1:
				z = (int) 'M';
				break;
			case 2:
				z = (int) 'S';
				break;
			case 3:
				z = (int) 'w';
				break;
			default:
				z = (int) '?';
				break;
			}
			d[j] = (char) (c ^ z);
		}
		errorPrefix = new String(d).intern();
	}
}
