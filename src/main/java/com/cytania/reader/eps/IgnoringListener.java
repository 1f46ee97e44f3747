/*
 * Declines every token by returning false, without reading the event or using the EpsFile it was
 * given.
 */
package com.cytania.reader.eps;

import com.cytania.reader.parser.ParserEvent;
import com.cytania.reader.parser.ParserListener;

class IgnoringListener extends ParserListener {
  private final EpsFile epsFile;

  IgnoringListener(EpsFile epsFile, Object src) {
    super(src);
    this.epsFile = epsFile;
  }

  public boolean gotToken(ParserEvent evt) {
    return false;
  }
}
