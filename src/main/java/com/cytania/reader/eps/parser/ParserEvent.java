/*
 * Event that delivers to listeners the dictionary Entry of a token just recognized or just given
 * parameters.
 */
package com.cytania.reader.eps.parser;

import java.util.EventObject;

public class ParserEvent extends EventObject {
  Entry e;

  public ParserEvent(Object source, Entry e) {
    super(source);
    this.e = e;
  }

  public Entry getEntry() {
    return e;
  }
}
