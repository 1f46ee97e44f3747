/*
 * Takes the quoted text of a comment token's argument and registers it with the reader's parser
 * twice: once as a comment key, and once as a key tied to BEGIN_BINARY. It then pushes the comment
 * entry onto the reader's binaryEntries stack, so the entry is there when a binary section
 * follows.
 */
package com.cytania.reader.eps;

import com.cytania.reader.eps.parser.Entry;
import com.cytania.reader.eps.parser.ParserEvent;
import com.cytania.reader.eps.parser.ParserListener;

/**
 * Remember comment so we can check for BeginBinary.
 */
final class CommentTokenListener implements ParserListener {
	private final EPSReader reader;

	/**
	 * Name of the argument read from each comment entry's first argument set; it is decoded once,
	 * when the class loads.
	 */
	private static String argumentKey = decode("");


	public boolean gotToken(ParserEvent event) {
		Entry entry = event.getEntry();
		// Double quotes become spaces and the ends are trimmed, so a quoted value and its bare
		// text produce the same key.
		String comment = entry.getArguments(0).getArgument(argumentKey).replace('"', ' ').trim();
		
		VKey key = new VKey(comment, VKey.KEY_TYPE_COMMENT);
		reader.parser.register(key);
		reader.parser.register(key, EPSConstants.BEGIN_BINARY);
		reader.binaryEntries.push(entry);
		return true;
	}

	CommentTokenListener(EPSReader reader) {
		this.reader = reader;
	}

	/**
	 * Reverses the XOR masking of a string literal.
	 */
	private static String decode(String s) {
		char[] cs = s.toCharArray();
		for (int i = 0; i < cs.length; i++) {
			int key;
			// The mask repeats every five characters, so the same character is masked differently
			// depending on its position modulo 5.
			switch (i % 5) {
			case 0:
				key = 78;
				break;
			case 1:
				key = 57;
				break;
			case 2:
				key = 17;
				break;
			case 3:
				key = 63;
				break;
			default:
				key = 28;
				break;
			}
			cs[i] = (char) (cs[i] ^ key);
		}
		// Interning returns the canonical instance, so equal decoded strings share one object.
		return new String(cs).intern();
	}
}
