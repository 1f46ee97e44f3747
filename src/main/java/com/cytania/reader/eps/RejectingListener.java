/*
 * Answers every token with false and leaves both the event and the EpsFile it holds untouched.
 */
package com.cytania.reader.eps;

import com.cytania.reader.parser.ParserEvent;
import com.cytania.reader.parser.ParserListener;

class RejectingListener extends ParserListener {
  private final EpsFile epsFile;

  RejectingListener(EpsFile epsFile, Object src) {
    super(src);
    this.epsFile = epsFile;
  }

  public boolean gotToken(ParserEvent evt) {
    return false;
  }
}
