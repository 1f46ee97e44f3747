package com.cytania.reader.parser;

public class ParserTreeHandler extends ParserListener {
	StreamParser parser;

	public ParserTreeHandler(StreamParser parser) {
		this.parser = parser;
	}

	public boolean gotToken(ParserEvent ke) {
		Entry e = ke.getEntry();
		VKey k = (VKey) e.getValue();
		// check if token is an end token
		if (parser.parserTree.endKey != null && parser.parserTree.endKey.equals(k)) {
			// now we are again on one level higher
			parser.parserTree = parser.parserTree.parent;
			parser.tree = parser.parserTree.charTree;
			return true;
		}
		// A key with its own subtree moves the parser down one level; other keys stay on the
		// current level.
		ParserTree parserTree = parser.parserTree.getChild(k);
		if (parserTree != null) {
			// now we are on a new level
			parser.parserTree = parserTree;
			parser.tree = parser.parserTree.charTree;
		}
		return true;
	}

}
