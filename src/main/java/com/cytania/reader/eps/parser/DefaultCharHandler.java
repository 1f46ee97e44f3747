/*
 * Feeds each character to the current node of the parser's char tree until a leaf completes a
 * token. The token is then resolved to its key, stored in the dictionary and posted to listeners.
 * A key that takes parameters hands the characters that follow to the parser's parameter handler.
 */
package com.cytania.reader.eps.parser;

import com.cytania.reader.eps.KeyType;
import com.cytania.reader.eps.VKey;

public class DefaultCharHandler implements CharHandler {
  StreamParser parser;

  public DefaultCharHandler(StreamParser p) {
    parser = p;
  }

  public boolean nextChar(char c, long offset) {
    boolean _ret = true;

    parser.offset = offset;

    int index = parser.current.nextChar(c);

    // A negative index means the character continues no token from the current node, so matching
    // restarts at the root. A character that starts no token either goes to the unknown-char
    // handler or is dropped.
    if (index < 0) {
      parser.current = parser.tree.getRootNode();
      index = parser.current.nextChar(c);
      if (index < 0) {
        if (parser.unknownCharHandler != null) {
          parser.unknownCharHandler.nextChar(c, offset);
        }
        return true;
      }
    }
    if (index >= 0) {
      parser.current = parser.current.getChildAt(index);
      if (parser.current.isLeaf()) {
        VKey key = parser.getKey(parser.current.getToken());
        parser.lastToken = key;
        KeyType kt = parser.lastToken.getType();
        if (!kt.isIgnore()) {
          // The token start is derived from the offset of its last character: a 3-char key ending
          // at offset 10 starts at 8.
          Entry e = parser.putToken(key, offset - key.length() + 1);
          if (kt.hasParameter()) {
            parser.handler = parser.parameterHandler;
            if (StreamParser.verbose) {
              _ret &= parser.postParserEvent(this, e);
            }
          } else {
            _ret &= parser.postParserEvent(this, e);
          }
        }
        parser.current = parser.tree.getRootNode();
      }
    }
    return _ret;
  }
}
