/*
 * Checks that a parsed token carries a decimal integer as its first argument.
 */
package com.cytania.reader.tiff;

import com.cytania.reader.parser.ParserEvent;
import com.cytania.reader.parser.ParserListener;

class ArgumentIntCheckListener extends ParserListener
{
  ArgumentIntCheckListener(Object target)
      throws ClassNotFoundException
  {
    super(target);
  }


  public boolean gotToken(ParserEvent token)
  {
    String s = token.getEntry().getArguments(0).getArgument(0);
    // The parsed value is discarded, and a non-integer argument makes parseInt throw
    // NumberFormatException out of gotToken.
    Integer.parseInt(s, 10);
    return true;
  }
}
