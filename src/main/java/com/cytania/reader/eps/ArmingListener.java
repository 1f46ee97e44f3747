/*
 * Handles a parser token by pushing its entry onto the EpsFile's dataEntries stack and then
 * attaching the stored beginDataListener to the parser. Each token it handles attaches that
 * listener again.
 */
package com.cytania.reader.eps;

import com.cytania.reader.parser.Entry;
import com.cytania.reader.parser.ParserEvent;
import com.cytania.reader.parser.ParserListener;

class ArmingListener extends ParserListener {
  private final EpsFile epsFile;
  private final ParserListener beginDataListener;

  ArmingListener(EpsFile epsFile, Object src, ParserListener beginDataListener) {
    super(src);
    this.epsFile = epsFile;
    this.beginDataListener = beginDataListener;
  }

  public boolean gotToken(ParserEvent evt) {
    Entry entry = evt.getEntry();
    epsFile.dataEntries.push(entry);
    epsFile.parser.addEventListener(beginDataListener);
    return true;
  }
}
