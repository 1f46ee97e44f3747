/*
 * Parser listener that checks that the token's first argument parses as a base-10 int and discards
 * the number; a non-numeric value throws NumberFormatException out of gotToken.
 */
package com.cytania.reader.tiff;

import com.cytania.reader.parser.ParserEvent;
import com.cytania.reader.parser.ParserListener;

class ArgumentCheckListener extends ParserListener {

  ArgumentCheckListener(Object reader) {
    super(reader);
  }

  @Override
  public boolean gotToken(ParserEvent pe) {
     String value = pe.getEntry().getArguments(0).getArgument(0);
     Integer.parseInt(value, 10);
    return true;
  }
}
