/*
 * Pushes the entry of the first token it receives onto the EpsFile's dataEntries stack and then
 * removes itself from the parser, so each registration collects one entry.
 */
package com.cytania.reader.eps;

import com.cytania.reader.parser.Entry;
import com.cytania.reader.parser.ParserEvent;
import com.cytania.reader.parser.ParserListener;

class OnceCollectorListener extends ParserListener {
  private final EpsFile epsFile;

  OnceCollectorListener(EpsFile epsFile, Object src) {
    super(src);
    this.epsFile = epsFile;
  }

  public boolean gotToken(ParserEvent evt) {
    Entry entry = evt.getEntry();
    epsFile.dataEntries.push(entry);
    epsFile.parser.removeEventListener(this);
    return true;
  }
}
