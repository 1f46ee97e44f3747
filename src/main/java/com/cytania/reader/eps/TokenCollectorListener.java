/*
 * Pushes the entry of every token it receives onto the EpsFile's tokenEntries stack and returns
 * true, staying attached to the parser.
 */
package com.cytania.reader.eps;

import com.cytania.reader.parser.Entry;
import com.cytania.reader.parser.ParserEvent;
import com.cytania.reader.parser.ParserListener;

class TokenCollectorListener extends ParserListener {
  private final EpsFile epsFile;

  TokenCollectorListener(EpsFile epsFile, Object src) {
    super(src);
    this.epsFile = epsFile;
  }

  public boolean gotToken(ParserEvent evt) {
    Entry entry = evt.getEntry();
    epsFile.tokenEntries.push(entry);
    return true;
  }
}
