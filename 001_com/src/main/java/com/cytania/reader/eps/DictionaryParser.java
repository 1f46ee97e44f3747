/*
 * Turns a text of '/name value' lines into a Hashtable from name to value, parsing once in the
 * constructor. A name runs from its '/' up to the first space and keeps the '/'. Its value runs
 * from after that space to the next line break or '/', and LineTrimmer trims it.
 */
package com.cytania.reader.eps;

import java.util.Hashtable;

class DictionaryParser {
  /**
   * 0 between entries, 1 inside a name, 2 inside a value.
   */
  private int state;
  EpsCharSequence source;
  /**
   * A repeated name replaces its earlier value.
   */
  Hashtable entries = new Hashtable();

  public DictionaryParser(ByteCharSequence source) {
    this.source = source;
    parse();
  }

  private void parse() {
    int flag = EPSReader.controlFlag;
    int lastIndex = 0;
    EpsCharSequence lastName = null;
    for (int i = 0; i < this.source.length(); i++) {
      char c = this.source.charAt(i);
      switch (c) {
      case ' ':
        if (this.state != 1) {
          continue;
        }
        lastName = this.source.subSequence(lastIndex, i);
        setState(2);
        lastIndex = i + 1;
        if (flag == 0) {
          continue;
        }
        // with the flag set the line end handling follows
      case '\r':
      // A line break ends an open value, but a value still open when the text ends is never
      // stored.
      case '\n': {
        if (this.state != 2) {
          continue;
        }
        EpsCharSequence value = LineTrimmer.trim(this.source.subSequence(lastIndex, i));
        this.entries.put(lastName, value);
        setState(0);
        lastIndex = i + 1;
        if (flag == 0) {
          continue;
        }
      }
        // with the flag set the name start handling follows
      case '/': {
        if (this.state == 0) {
          setState(1);
          lastIndex = i;
        }
        // A '/' ends an open value one character early, so "/A 1 /B 2\n" stores "/A" → "1" and
        // "/B" → "2".
        if (this.state == 2) {
          EpsCharSequence value = LineTrimmer.trim(this.source.subSequence(lastIndex, i - 1));
          this.entries.put(lastName, value);
          setState(1);
          lastIndex = i;
        }
        break;
      }
      }
    }
  }

  private void setState(int state)
  {
    this.state = state;
  }
}
