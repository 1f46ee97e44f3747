/*
 * Collects the parameters that follow a token that takes them. Ordinary characters accumulate in a
 * buffer, delimiters close a parameter and ignored characters are skipped. An end character packs
 * the parameters in reading order, attaches them to the last dictionary entry, posts an event and
 * gives control back to the key-matching handler.
 */
package com.cytania.reader.eps.parser;

import com.cytania.java.util.Stack;

public class ParameterHandler implements CharHandler {
  protected StreamParser parser;

  protected Stack params = new Stack();

  CharList buffer = new CharList();

  CharHandler nextHandler;

  // char classes: 1 = parameter end, 2 = ignored, 3 = delimiter
  char[] charClasses = new char[256];

  /**
   * Each listed character must be below 256. Later loops overwrite earlier ones, so a character
   * listed both as delimiter and end character acts as an end character.
   */
  public ParameterHandler(StreamParser parser, char[] ignored, char[] delimiters, char[] endChars) {
    this.parser = parser;
    for (int i = 0; i < ignored.length; i++) {
      charClasses[ignored[i]] = 2;
    }

    for (int i = 0; i < delimiters.length; i++) {
      charClasses[delimiters[i]] = 3;
    }

    for (int i = 0; i < endChars.length; i++) {
      charClasses[endChars[i]] = 1;
    }
  }

  /**
   * nextHandler is reset to the default handler at each end character, so any other handler set
   * here applies to one parameter block only.
   */
  public CharHandler getNext() {
    return nextHandler != null ? nextHandler : parser.getDefaultCharHandler();
  }

  protected void setHandler(CharHandler handler) {
    parser.handler = handler;
  }

  public boolean nextChar(char c, long offset) {
    boolean _b = StreamParser.verbose;
    boolean _ret = true;
    parser.offset = offset;
    if (isParameterEndChar(c)) {
      parser.handler = getNext();
      nextHandler = parser.getDefaultCharHandler();
      buffer.compact();
      if (buffer.length() > 0) {
        params.push(buffer);
      }
      // Pops come out newest first, so filling from the back restores reading order: parameters
      // pushed a, b, c give arr = {a, b, c}.
      ICharSequence[] arr = new ICharSequence[params.getCount()];
      for (int i = 1; i <= arr.length; i++) {
        arr[arr.length - i] = (ICharSequence) params.pop();
      }
      if (parser.lastToken != null) {
        Entry entry = parser.dictionary.addParameters(arr, offset);
        _ret &= parser.postParserEvent(this, entry);
      }
      buffer = new CharList();
      // Key matching resumes from the root for the next token.
      parser.current = parser.tree.getRootNode();
    } else {
      if (isIgnoredChar(c)) {
        return _ret;
      }
      if (isDelimiterChar(c)) {
        buffer.compact();
        // Consecutive delimiters therefore produce no empty parameters.
        if (buffer.length() <= 0) {
          return _ret;
        }
        params.push(buffer);
        buffer = new CharList();
        if (!_b) return _ret;
      }
      buffer.add(c);
    }
    return _ret;
  }

  protected boolean isParameterEndChar(char c) {
    return c >= 0 && c < charClasses.length ? (charClasses[c] == 1) : false;
  }

  protected boolean isIgnoredChar(char c) {
    return c >= 0 && c < charClasses.length ? (charClasses[c] == 2) : false;
  }

  protected boolean isDelimiterChar(char c) {
    return c >= 0 && c < charClasses.length ? (charClasses[c] == 3) : false;
  }
}
