/*
 * Walks the parser's current char-tree node one char at a time. On reaching a leaf it looks up the
 * key and records it in the dictionary, then either posts a ParserEvent or hands the following
 * chars to the parameter handler.
 */
package com.cytania.reader.parser;

public class DefaultCharHandler extends CharHandler {

	public DefaultCharHandler(StreamParser parser) {
		super(parser);
	}

	public boolean nextChar(char ch, long offset) {
		boolean b = true;
		parser.offset = offset;
		int index = parser.current.nextChar(ch);
		if (index < 0) {
			// try from root
			parser.current = parser.tree.getRootNode();
			index = parser.current.nextChar(ch);
			if (index < 0) {
				if (parser.unknownCharHandler != null) {
					parser.unknownCharHandler.nextChar(ch, offset);
				}
			} else {
				// Retrying with current set to the root lets the char take the matching branch
				// below it.
				return nextChar(ch, offset);
			}
		} else {
			parser.current = parser.current.getChildAt(index);
			if (parser.current.isLeaf()) {
				parser.lastToken = parser.getKey(parser.current.getToken());
				KeyType kt = parser.lastToken.getType();
				if (!kt.isIgnore()) {
					// write token to dictionary
					Entry e = parser.putToken(parser.lastToken, offset - parser.lastToken.length() + 1);
					if (kt.hasParameter()) {
						// switch handler; the event is posted when the parameters end
						parser.handler = parser.parameterHandler;
					} else {
						b &= post(new ParserEvent(this, e), true);
					}
				}
				parser.current = parser.tree.getRootNode();
			}
		}
		return b;
	}
}
