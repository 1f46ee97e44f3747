/*
 * Listener that switches the parser's active scope. A token equal to the current scope's key
 * returns to the parent, and a token that opens a child scope enters it. Each switch also replaces
 * the char tree used for matching.
 */
package com.cytania.reader.eps.parser;

import com.cytania.reader.eps.VKey;

public class ParserTreeHandler implements ParserListener {
  StreamParser parser;

  public ParserTreeHandler(StreamParser p) {
    parser = p;
  }

  public boolean gotToken(ParserEvent event) {
    VKey key = (VKey) event.getEntry().getValue();
    if (parser.parserTree.key != null && parser.parserTree.key.equals(key)) {
      parser.parserTree = parser.parserTree.parent;
      parser.tree = parser.parserTree.charTree;
    } else {
      ParserTree pt = parser.parserTree.getChild(key);
      if (pt != null) {
        parser.parserTree = pt;
        parser.tree = parser.parserTree.charTree;
      }
    }
    return true;
  }
}
