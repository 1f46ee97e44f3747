/*
 * Parser callback that pushes each reported entry onto the owning EPSReader's entryStack and
 * always returns true.
 */
package com.cytania.reader.eps;

import com.cytania.reader.eps.parser.Entry;
import com.cytania.reader.eps.parser.ParserEvent;
import com.cytania.reader.eps.parser.ParserListener;

final class EntryStackListener implements ParserListener {
  public boolean gotToken(ParserEvent event) {
    Entry entry = event.getEntry();
    owner.entryStack.push(entry);
    return true;
  }

  private final EPSReader owner;

  EntryStackListener(EPSReader reader) {
    owner = reader;
  }

}
